/*
 * Reads the profile table's key/value rows into memory once, when constructed. getValue answers
 * from that cache, and setValue updates both the table and the cached pair.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProfileDB {

	DBMain db;
	
	ArrayList<BasicNameValuePair> values=new ArrayList<BasicNameValuePair>();

	public ProfileDB(Context context) {
		db=new DBMain(context);
		Cursor c=db.queryDB("select * from profile");
		if (c.moveToFirst()) {
            do {
            	// Cache each key/value row of the profile table
            	BasicNameValuePair v=new BasicNameValuePair(c.getString(c.getColumnIndex("key")),c.getString(c.getColumnIndex("value")));
            	values.add(v);
            }
            while (c.moveToNext());    
		}
		c.close();
	}
	
	public String getValue(String key){
		for(int i=0;i<values.size();i++){
			if(values.get(i).getName().equals(key)){
				return values.get(i).getValue();
			}
		}
		// A key that was never loaded yields "0", not null.
		return "0";
	}
	
	public void setValue(String key,String value){
		// Only existing rows are updated; a key absent from the table is neither inserted there
		// nor added to the cache.
		db.execSQL("update profile set value =\""+quote(value)+"\" where key = \""+quote(key)+"\"");
		for(int i=0;i<values.size();i++){
			if(values.get(i).getName().equals(key)){
				values.remove(i);
				BasicNameValuePair v=new BasicNameValuePair(key,value);
				values.add(v);
			}
		}
	}

	// Doubles embedded quotes so the text stays inside its SQL quotes
	private static String quote(String s){
		return s==null ? null : s.replace("\"", "\"\"");
	}

}
