stream news1_hd
