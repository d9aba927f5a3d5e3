package androidx.lifecycle

import model.CreationArgs

open class s0_2 : u0_2 {

    /**
     * A missing or inaccessible no-argument constructor becomes a RuntimeException naming the
     * class.
     */
    override fun create(modelClass: Class<*>): r0_2 {
        try {
            return modelClass.getDeclaredConstructor().newInstance() as r0_2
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
    override fun create(modelClass: Class<*>, extras: CreationArgs): r0_2 {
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
