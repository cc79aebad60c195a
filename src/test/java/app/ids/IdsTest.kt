/*
 * Checks that every static int in the id holder classes equals the generated R value with the same
 * name in the same resource type. It also checks that the styleable holders match R.styleable's
 * arrays and indexes. Each id's type and entry name are read from the resources, and dots in entry
 * names become underscores to match R's field names. The final count check requires more than a
 * thousand comparisons, so empty holders can't pass.
 */
package app.ids

import com.mivozo.ireader.ArrayIds
import com.mivozo.ireader.DrawableIds
import com.mivozo.ireader.ReaderResourceIds
import com.mivozo.ireader.ViewIds
import com.soundcloud.android.crop.CropIds
import com.soundcloud.android.crop.CropImageViewAttrs
import com.soundcloud.android.crop.CropLayouts
import com.soundcloud.android.crop.CropStrings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner
import java.lang.reflect.Modifier

/** The numeric ids that the code holds equal R's ids of the same name and type. */
@RunWith(AppTestRunner::class)
class IdsTest {
    /**
     * Static fields of any type. Callers filter them by type.
     */
    private fun constants(holder: Class<*>) = holder.declaredFields.filter { Modifier.isStatic(it.modifiers) }

    @Test
    fun everyHeldIdIsRsIdOfTheSameNameAndType() {
        val res = RuntimeEnvironment.getApplication().resources
        val holders = listOf(IdRes::class.java, StyleRes::class.java, LayoutRes2::class.java, ColorRes::class.java, ArrayIds::class.java,
            DrawableIds::class.java, ReaderResourceIds::class.java, ViewIds::class.java, CropIds::class.java, CropLayouts::class.java, CropStrings::class.java)
        var checked = 0
        for (holder in holders) for (field in constants(holder).filter { it.type == Int::class.javaPrimitiveType }) {
            val id = field.getInt(null)
            val type = res.getResourceTypeName(id)
            assertEquals("${holder.simpleName}.${field.name}", field.name, res.getResourceEntryName(id).replace('.', '_'))
            // The R inner class is found by the resource type name, so a drawable id is looked up
            // in R$drawable.
            assertEquals("${holder.simpleName}.${field.name}", id, Class.forName("com.mineno.eggyolk.R\$$type").getField(field.name).getInt(null))
            checked++
        }
        assertEquals(true, checked > 1000)

        // Styleable fields are either int arrays of attribute ids or int indexes into them. Arrays
        // are compared element by element.
        for (holder in listOf(StyleableRes::class.java, CropImageViewAttrs::class.java)) for (field in constants(holder)) {
            val r = Class.forName("com.mineno.eggyolk.R\$styleable").getField(field.name)
            if (field.type.isArray) assertArrayEquals(field.name, field.get(null) as IntArray, r.get(null) as IntArray)
            else assertEquals(field.name, field.getInt(null), r.getInt(null))
        }
    }
}
