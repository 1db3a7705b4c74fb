stream news2
