/*
 * Sends info and error messages, and the text of reported exceptions, to the Android log, each
 * tagged with the short class name taken from a fixed frame of the current stack trace; debug,
 * debugMore and warn have empty bodies, so their messages go nowhere.
 */
package pl.evtario.lib;

public class Log
{
	public static final int NONE = 1;
	public static final int VERBOSE_MODE = 2;
	public static final int WARNING = 3;
	public static final int INFO = 2;
	public static final int DEBUG = 4;
	public static final int DEBUG_MORE = 5;
    /**
     * Final and set to ONLINE, so it cannot change at run time.
     */
    public static final DebugConnectionMode CURRENT_CONNECTION_MODE = DebugConnectionMode.ONLINE;

	public static void debugMore(String msg)
	{
	}
	
	public static void debug(String msg)
	{
	}
	
	public static void warn(String msg)
	{
	}
	
	public static void info(String message)
	{
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		String callerClassName = traces[3].getClassName() ;

		// Keeps the text after the last dot and turns '$' into '.', so "a.b.Outer$Inner" becomes
		// "Outer.Inner"; a name without a dot is kept whole, because -1 + 1 gives 0.
		String callerShortClassName = callerClassName.substring( callerClassName.lastIndexOf('.')+1 , callerClassName.length() ).replace( '$' , '.' ) ;

		android.util.Log.i( callerShortClassName , message);
	}
	
	public static void error(String message)
	{
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		String callerClassName = traces[3].getClassName() ;

		String callerShortClassName = callerClassName.substring( callerClassName.lastIndexOf('.')+1 , callerClassName.length() ).replace( '$' , '.' ) ;
		android.util.Log.e(callerShortClassName, message);
	}
	
	public static void noticeException(Throwable throwable)
	{
		// Only toString() is logged, without the stack trace, under the tag of the reporting class:
		// as in error, index 3 is the direct caller.
		String callerClassName = Thread.currentThread().getStackTrace()[3].getClassName() ;
		android.util.Log.e(callerClassName.substring( callerClassName.lastIndexOf('.')+1 ).replace( '$' , '.' ), throwable.toString());
	}

    public enum DebugConnectionMode
    {
        ONLINE,
        OFFLINE,
    }
}
