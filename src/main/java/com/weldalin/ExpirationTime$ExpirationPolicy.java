package com.weldalin;
