package su.cyririx.fatburnpro;

/**
 * Changes the food_catalog row whose _id comes in the "_id" extra, starting from the values in the
 * extras.
 */
public class EditProduct extends AddProductToDB {

    @Override
    void store(DBMain db) {
        Object[] v = values();
        db.execSQL("update food_catalog set Long_Desc = ?, prots = ?, fats = ?, carbs = ?, cals = ? where _id = ?",
                new Object[]{v[0], v[1], v[2], v[3], v[4], getIntent().getStringExtra("_id")});
    }
}
