stream news1_sd
