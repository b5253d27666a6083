package com.bm.library;

public final class R {
	/** String values. */
    public static final class string {

        public static final int app_name          = 2131230744;

    }
	
}
