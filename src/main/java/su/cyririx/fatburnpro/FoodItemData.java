/*
 * Plain holder for one food entry's name, nutrients and weight.
 */
package su.cyririx.fatburnpro;

public class FoodItemData {
	public String name;
	public Double cals;
	public Double fats;
	public Double carbs;
	public Double prots;
	public Double weight;
}
