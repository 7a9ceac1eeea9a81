package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Creates an asynchronous [Handler] for the main looper and builds the main-thread dispatcher from it.
 */
abstract class MainHandlerProvider {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * runCatching catches any Throwable from building the handler or the dispatcher, so
         * loading the companion never fails, and the result is dropped.
         */
        init {
            // A failure while creating the main dispatcher is ignored.
            runCatching { createMainHandler( Looper.getMainLooper() ).asCoroutineDispatcher() }.getOrNull()
        }

        @JvmStatic
        fun createMainHandler(mainLooper: Looper): Handler {
            // On API 28+, Handler.createAsync( mainLooper ) is invoked with reflection.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                // createAsync is static, which is why invoke receives a null receiver.
                val m = Handler::class.java.getDeclaredMethod( "createAsync", Looper::class.java )
                val handler = m.invoke( null, mainLooper )
                return handler as Handler
            }

            // Older versions: use the hidden constructor that takes the async flag.
            return try {
                // javaPrimitiveType picks the overload taking a primitive boolean; passing true as
                // the third argument sets the async flag.
                val c = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType )
                // Only NoSuchMethodException is caught here; other reflection errors reach the
                // caller.
                c.newInstance( mainLooper, null, true )
            }
            catch( e: NoSuchMethodException ) {
                // No async constructor: fall back to a plain handler.
                Handler( mainLooper )
            }
        }
    }
}
