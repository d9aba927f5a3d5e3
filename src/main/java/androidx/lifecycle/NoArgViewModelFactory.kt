/*
 * Builds ViewModels reflectively through their no-argument constructor. The extras overload
 * ignores extras and delegates, so both entry points behave the same. A missing, inaccessible or
 * uninstantiable constructor is rethrown as a RuntimeException naming the class. The companion
 * keeps two prebuilt instances and one nullable slot.
 */
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

open class NoArgViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            // getDeclaredConstructor also finds non-public constructors, but invoking an
            // inaccessible one raises IllegalAccessException. An exception thrown inside the
            // constructor is not among the caught types and propagates.
            return modelClass.getDeclaredConstructor().newInstance()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }

    companion object {
        /**
         * Starts null, and nothing in this class assigns it.
         */
        @JvmField
        var f: NoArgViewModelFactory? = null

        @JvmField
        val c = NoArgViewModelFactory()

        @JvmField
        val d = NoArgViewModelFactory()
    }
}
