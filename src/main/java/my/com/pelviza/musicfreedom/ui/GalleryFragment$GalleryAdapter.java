package my.com.pelviza.musicfreedom.ui;
