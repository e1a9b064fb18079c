package com.ixvodex.ftpbrowser;
