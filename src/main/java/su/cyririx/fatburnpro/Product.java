/*
 * Holds one row of the food list. The type field tells its three kinds apart: a product, a group's
 * summary totals, or a group header. The three constructors differ only in weight, which is 1
 * unless passed, and alarmTime, which only the second one sets.
 */
package su.cyririx.fatburnpro;

public class Product {
    /**
     * These are the values of type, and MainFoodAdapter also uses them as its view types.
     */
    public static final int PRODUCT = 0;
    public static final int SUMMARY = 1;
    public static final int GROUP   = 2;

    int id;
    int group_id;
    String name;
    float weight;
    float prots;
    float fats;
    float carbs;
    float cals;
    int   log_id;
    int   type;
    /**
     * Stays null unless the second constructor is used, and a non-empty value turns the header's
     * alarm icon red.
     */
    String alarmTime;

    Product(String _name, int _id,int _group_id,float _prots,float _fats,float _carbs,float _cals,int _log_id, int _type) {
        id = _id;
        name = _name;
        prots = _prots;
        fats = _fats;
        carbs = _carbs;
        cals = _cals;
        log_id = _log_id;
        type = _type;
        group_id = _group_id;
        weight = 1;
    }

    Product(String _name, int _id,int _group_id,float _prots,float _fats,float _carbs,float _cals,int _log_id, int _type,String _alarmTime) {
        id = _id;
        name = _name;
        prots = _prots;
        fats = _fats;
        carbs = _carbs;
        cals = _cals;
        log_id = _log_id;
        type = _type;
        group_id = _group_id;
        weight = 1;
        alarmTime = _alarmTime;
    }

    Product(String _name, int _id,int _group_id,float _prots,float _fats,float _carbs,float _cals,int _log_id, int _type, float _weight) {
        id = _id;
        name = _name;
        prots = _prots;
        fats = _fats;
        carbs = _carbs;
        cals = _cals;
        log_id = _log_id;
        type = _type;
        group_id = _group_id;
        weight = _weight;
    }
}
