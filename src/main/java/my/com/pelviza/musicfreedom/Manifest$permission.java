package my.com.pelviza.musicfreedom;
