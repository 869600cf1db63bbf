package su.cyririx.fatburnpro;

//Item class for alarm groups
public class Group{
    /**
     * The constructor stores its arguments as given, with no checks.
     */
    String name;
    int id;
    String alarmTime;

    Group (String _name, int _id,String _alarmTime){
        id = _id;
        name = _name;
        alarmTime = _alarmTime;
    }
}
