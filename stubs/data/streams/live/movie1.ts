stream movie1
