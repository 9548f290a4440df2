package com.alipay.mobile.mascanengine.obfuscated;

import com.alipay.mobile.mascanengine.AlipayWalletLogger;

import java.lang.reflect.Method;

/**
 * Debug logging and exception logging.
 *
 */
public final class LogRouter {

    /**
     * whether to disable the delegate
     */
    public static boolean delegateDisabled = false;

    /*
     * routes the logs to the delegate when set.
     * otherwise, they go to the reflective logger.
     */
    private static volatile LogDelegate delegate;

    /**
     * Stop using the delegate.
     */
    public static void clearDelegate() {
        // From here on, all logs go to ReflectiveLogger, which stays silent unless its enabled
        // flag is set.
        delegate = null;
    }

    /**
     * print the debug log.
     * satisfy the {@link android.util.Log#d(String, String)}.
     * @param tag   the tag
     * @param msg   the message
     */
    public static void debug(String tag, String msg) {
        // Routing depends only on delegateDisabled and a non-null delegate;
        // delegate.isDelegateEnabled is not consulted. If the delegate throws, the same message is
        // retried through ReflectiveLogger. ReflectiveLogger swallows every Throwable, so no
        // exception leaves this method; info, warn and error below follow the same pattern.
        try {
            if (!delegateDisabled && delegate != null)
                delegate.debug(tag, msg);
            else
                ReflectiveLogger.debug(tag, msg);
        } catch (Exception e) {
            ReflectiveLogger.debug(tag, msg);
        }
    }

    /**
     * print the information log.
     * satisfy the {@link android.util.Log#i(String, String)}.
     * @param tag   the tag
     * @param msg   the message
     */
    public static void info(String tag, String msg) {
        try {
            if (!delegateDisabled && delegate != null)
                delegate.info(tag, msg);
            else
                ReflectiveLogger.info(tag, msg);
        } catch (Exception e) {
            ReflectiveLogger.info(tag, msg);
        }
    }

    /**
     * print the warn log.
     * satisfy the {@link android.util.Log#w(String, String)}.
     * @param tag   the tag
     * @param msg   the message
     */
    public static void warn(String tag, String msg) {
        try {
            if (!delegateDisabled && delegate != null)
                delegate.warn(tag, msg);
            else
                ReflectiveLogger.warn(tag, msg);
        } catch (Exception e) {
            ReflectiveLogger.warn(tag, msg);
        }
    }

    /**
     * print the error log.
     * satisfy the {@link android.util.Log#e(String, String)}.
     * @param tag   the tag
     * @param msg   the message
     */
    public static void error(String tag, String msg) {
        try {
            if (!delegateDisabled && delegate != null)
                delegate.error(tag, msg);
            else
                ReflectiveLogger.error(tag, msg);
        } catch (Exception e) {
            ReflectiveLogger.error(tag, msg);
        }
    }

    /**
     * print the error log.
     * @param tag   the tag
     * @param throwable the throwable
     */
    public static void logError(String tag, Throwable throwable) {
        // The delegate receives only throwable.getMessage(), without the stack trace. With a
        // delegate in use, a null throwable throws inside the try and falls back to
        // ReflectiveLogger.
        try {
            if (!delegateDisabled && delegate != null)
                delegate.error(tag, throwable.getMessage());
            else
                ReflectiveLogger.logError(tag, throwable);
        } catch (Exception e) {
            ReflectiveLogger.logError(tag, throwable);
        }
    }

    /**
     * @param tag tag
     * @param msg   the message
     * @param throwable throwable
     */
    public static void logErrorWithDetail(String tag, String msg, Throwable throwable) {
        // The delegate receives msg + ":" + message. For example, msg "invokeShowMaAreas:" with
        // message "boom" becomes "invokeShowMaAreas::boom", and an empty msg gives ":boom".
        try {
            if (!delegateDisabled && delegate != null)
                delegate.error(tag, msg + ":" + throwable.getMessage() );
            else
                ReflectiveLogger.logErrorWithDetail(tag , msg , throwable);
        } catch (Exception e) {
            ReflectiveLogger.logErrorWithDetail(tag , msg , throwable);
        }
    }

    /**
     * register the delegate.
     * @param d the delegate
     */
    public static void setDelegate(LogDelegate d) {
        // Passing null has the same effect as clearDelegate.
        delegate = d;
    }

    /**
     * delegate enabled.
     * @return true: enable
     */
    public static boolean isDelegateEnabled() {
        // This is the only place the delegate's own isDelegateEnabled is asked. An exception from
        // it counts as not enabled.
        try {
            return !delegateDisabled && delegate != null && delegate.isDelegateEnabled();
        } catch (Exception e) {}
        return false;
    }

    /**
     * set whether to disable the delegate
     * @param text "yes" disables the delegate
     */
    public static void setDelegateDisabled(String text) {
        // The comparison ignores case, so "YES" also disables the delegate. Any other value,
        // including null, enables it.
        LogRouter.delegateDisabled = "yes".equalsIgnoreCase(text);
    }

    /**
     * set whether the reflective logger is turned on
     * @param text "yes" turns it on
     */
    public static void setReflectiveLoggerEnabled(String text) {
        // The comparison ignores case. Any value other than "yes", including null, turns the
        // reflective logger off.
        ReflectiveLogger.enabled = "yes".equalsIgnoreCase(text);
    }

    /**
     * Reflective logger
     * forwards to the AlipayWalletLogger through reflection.
     */
    public static final class ReflectiveLogger {

        /**
         * whether to turn on
         * default: turn off, nothing is logged
         */
        public static boolean enabled = false;

        /**
         * multiplex the alipay logger
         * @param tag   the tag
         * @param msg   the message
         */
        public static void debug(String tag, String msg) {
            // Off by default, so every call returns here unless setReflectiveLoggerEnabled("yes")
            // was called.
            if ( ! enabled ) return;

            // The method is looked up by name and parameter types on every call and invoked with a
            // null receiver, so only a static method can succeed. A missing method or any failure
            // is ignored silently.
            try {
                Class<?>[] paraTypes = new Class[]{String.class, String.class};
                Method methodFunction = AlipayWalletLogger.class.getDeclaredMethod("d", paraTypes);
                methodFunction.invoke(null, new Object[]{tag, msg});
            } catch (Throwable ignored) {
            }
        }
        /**
         * multiplex the alipay logger
         * @param tag   the tag
         * @param msg   the message
         */
        public static void info(String tag, String msg) {
            if ( ! enabled ) return;

            try {
                Class<?>[] paraTypes = new Class[]{String.class, String.class};
                Method methodFunction = AlipayWalletLogger.class.getDeclaredMethod("i", paraTypes);
                methodFunction.invoke(null, new Object[]{tag, msg});
            } catch (Throwable ignored) {
            }
        }
        /**
         * multiplex the alipay logger
         * @param tag   the tag
         * @param msg   the message
         */
        public static void warn(String tag, String msg) {
            if ( ! enabled ) return;

            try {
                Class<?>[] paraTypes = new Class[]{String.class, String.class};
                Method methodFunction = AlipayWalletLogger.class.getDeclaredMethod("w", paraTypes);
                methodFunction.invoke(null, new Object[]{tag, msg});
            } catch (Throwable ignored) {
            }
        }
        /**
         * multiplex the alipay logger
         * @param tag   the tag
         * @param msg   the message
         */
        public static void error(String tag, String msg) {
            if ( ! enabled ) return;

            try {
                Class<?>[] paraTypes = new Class[]{String.class, String.class};
                Method methodFunction = AlipayWalletLogger.class.getDeclaredMethod("e", paraTypes);
                methodFunction.invoke(null, new Object[]{tag, msg});
            } catch (Throwable ignored) {
            }
        }
        /**
         * multiplex the alipay logger
         * @param tag   the tag
         * @param throwable the throwable
         */
        public static void logError(String tag, Throwable throwable) {
            if ( ! enabled ) return;

            try {
                // The same name "e" with (String, Throwable) parameters selects a different
                // overload than error().
                Class<?>[] paraTypes = new Class[]{String.class, Throwable.class};
                Method methodFunction = AlipayWalletLogger.class.getDeclaredMethod("e", paraTypes);
                methodFunction.invoke(null, new Object[]{tag, throwable});
            } catch (Throwable ignored) {
            }
        }

        /**
         * multiplex the alipay logger
         * @param tag   the tag
         * @param msg   the message
         * @param throwable throwable
         */
        public static void logErrorWithDetail(String tag, String msg, Throwable throwable) {
            if ( ! enabled ) return;

            try {
                // The three-argument overload (String, String, Throwable) of "e" is looked up
                // here.
                Class<?>[] paraTypes = new Class[]{String.class, String.class, Throwable.class};
                Method methodFunction = AlipayWalletLogger.class.getDeclaredMethod("e", paraTypes);
                methodFunction.invoke(null, new Object[]{tag, msg, throwable});
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Interface that receives the logs when registered.
     */
    public interface LogDelegate {

        /**
         * print the debug log.
         * satisfy the {@link android.util.Log#d(String, String)}.
         * @param tag   the tag
         * @param msg   the message
         */
        void debug(String tag, String msg);

        /**
         * print the information log.
         * satisfy the {@link android.util.Log#i(String, String)}.
         * @param tag   the tag
         * @param msg   the message
         */
        void info(String tag, String msg);

        /**
         * print the warn log.
         * satisfy the {@link android.util.Log#w(String, String)}.
         * @param tag   the tag
         * @param msg   the message
         */
        void warn(String tag, String msg);

        /**
         * print the error log.
         * satisfy the {@link android.util.Log#e(String, String)}.
         * @param tag   the tag
         * @param msg   the message
         */
        void error(String tag, String msg);

        /**
         * Whether to use the proxy to print logs.
         * @return true: enable
         */
        boolean isDelegateEnabled();

    }

}
