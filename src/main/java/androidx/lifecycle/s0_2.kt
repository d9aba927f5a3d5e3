package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

open class s0_2 : ViewModelProvider.Factory {

    /**
     * A missing or inaccessible no-argument constructor becomes a RuntimeException naming the
     * class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            return modelClass.getDeclaredConstructor().newInstance()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    /**
     * Extras are ignored.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }

    companion object {
        @JvmField
        var f: s0_2? = null

        @JvmField
        val c = s0_2()

        @JvmField
        val d = s0_2()
    }
}
