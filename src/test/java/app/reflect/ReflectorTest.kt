/*
 * Checks the reflection helpers. Private constructors, fields and methods are reached by passing
 * each argument's type before its value. A missing field throws and is kept in the field cache
 * under the class name plus the field name. A type given with no value is refused.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ReflectorTest {
    private class Target private constructor(private val name: String, private val count: Int) {
        private fun greet(prefix: String) = "$prefix $name $count"
    }

    @Test
    fun membersAreReachedByTypeValuePairsAndMissesAreRemembered() {
        // Int::class.javaPrimitiveType selects the int parameter, not Integer.
        val target = ReflectClass(Target::class.java.name).newInstance(String::class.java, "x", Int::class.javaPrimitiveType, 2)
        val reflect = ReflectObject(Target::class.java, target)
        assertEquals("x", reflect.getFieldValue<String>(null, "name"))
        assertEquals("hi x 2", reflect.invokeMethod<String>(null, "greet", String::class.java, "hi"))

        assertThrows(NoSuchFieldException::class.java) { reflect.getFieldValue<Any>(null, "missing") }
        assertEquals(true, Reflector.fieldCache.containsKey(Target::class.java.name + ".missing"))
        assertThrows(NoSuchFieldException::class.java) { reflect.getFieldValue<Any>(null, "missing") }
        assertThrows(IllegalArgumentException::class.java) { ReflectArgs.of(String::class.java) }
    }
}
