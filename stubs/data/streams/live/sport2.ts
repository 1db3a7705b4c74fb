stream sport2
