/*
 * Checks model rules in plain JVM tests with no database: text cleaning, scaling to a reference of
 * 100, kcal and kJ conversion, and portion lookup.
 */
package app.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules of the model that the jobs rest on. */
class ModelTest {

    @Test
    fun namesLoseTheirPipesAndOuterBlanks() {
        // Outer whitespace, including tabs and newlines, is trimmed, and each pipe becomes an
        // underscore; inner spaces stay, as in "Farm _ Co".
        val food = Food(" Oat|Milk\t", " Farm | Co ", "\nDrinks|Dairy ", 100f, 0f, 0f, 0f, 0f, true, false)
        assertEquals("Oat_Milk", food.name)
        assertEquals("Farm _ Co", food.brands)
        assertEquals("Drinks_Dairy", food.categories)
        // The setter cleans too, so a blank name becomes empty.
        food.name = "   "
        assertEquals("", food.name)

        val minimal = MinimalFood(" A|B ", "c|d", " e ")
        assertEquals(listOf("A_B", "c_d", "e"), listOf(minimal.name, minimal.brands, minimal.categories))
        // portions are only trimmed
        assertEquals("1|2 cup", Portion(" 1|2 cup ", 120f).name)
    }

    @Test
    fun normalisesTo100AndConvertsKcalAndKj() {
        val food = Food("Cake", "", "", 250f, 1000f, 25f, 50f, 10f, false, false)
        // A 250 reference scales by 100/250: energy 1000 becomes 400, fat 25 becomes 10,
        // carbohydrates 50 become 20 and protein 10 becomes 4.
        food.normalizeTo100g()
        assertEquals(100f, food.referenceAmount)
        assertEquals(400f, food.energy, 0.001f)
        assertEquals(listOf(10f, 20f, 4f), listOf(food.fat, food.carbohydrates, food.protein))

        // 1 kcal is 4.184 kJ, so energy holds kJ and energyKcal reads 418.4 back as 100.
        assertEquals(418.4f, Food.converter.kcalToKj(100f), 0.001f)
        food.energy = 418.4f
        assertEquals(100f, food.energyKcal, 0.001f)
        // A true liquid flag, the ninth argument, gives the unit ml.
        assertEquals("ml", Food("Milk", "", "", 100f, 0f, 0f, 0f, 0f, true, false).unit)
    }

    @Test
    fun findsAPortionByIdAndNoneThatTheFoodLacks() {
        val food = Food("Milk", "", "", 100f, 0f, 0f, 0f, 0f, true, false)
        food.portions = mutableListOf(Portion("Cup", 200f).apply { id = 3 })
        // Portions are matched by id alone, so a "Mug" with id 3 finds the "Cup" at index 0.
        assertEquals(0, food.indexOfPortion(Portion("Mug", 200f).apply { id = 3 }))
        assertEquals(-1, food.indexOfPortion(Portion("Glass", 250f).apply { id = 4 }))
    }
}
