package com.garvetor.sdk;

public final class R {
	
    private R() {}
    
}
