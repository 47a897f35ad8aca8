/*
 * Declares the app's custom permission name as a string constant inside a nested holder class.
 */
package callalin.navelorange;

public final class Manifest {

    public static final class permission {
    	
    	/**
    	 * 自定义自己的permission权限
    	 */
        public static final String JPUSH_MESSAGE = "callalin.navelorange.permission.JPUSH_MESSAGE";
    }

}
