/*
 * Posts the device's Android ID and default display size as a form in the background. On HTTP 200
 * it parses the JSON reply and hands DBOperation one script that drops, recreates and refills a
 * one-row settings table from fields of that reply. Nothing is written unless the status is 200
 * and every field read is present in the reply. Every other outcome is caught and the task returns
 * null.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SendInfoTask extends AsyncTask<String, Void, Void> {

    private Context mContext;

    public SendInfoTask (Context context){
        mContext = context;
    }

    @Override
    protected Void doInBackground(String... arg0) {
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://panel.example/index.php?r=site%2Fsettings&package=su.cyririx.fatburnpro");
            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("deviceId", Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                // The resolution is sent as width x height in pixels, for example "1080x1920".
                nameValuePairs.add(new BasicNameValuePair("res", String.valueOf(width) + "x" + String.valueOf(height)));
                // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded
                // request body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                //Execute and get the response.
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 is handled, and any other status falls through without writing
                // anything.
                switch (statusCode) {
                    case HttpStatus.SC_OK:
                        HttpEntity entity = response.getEntity();
                        // JSONObject.getString throws JSONException for a missing key, which the
                        // outer catch absorbs before any database work starts.
                        JSONObject settings = new JSONObject(EntityUtils.toString(entity, "UTF-8"));
                        DBOperation saveSettings = new DBOperation(mContext);
                        String dropSettings =   "drop table if exists settings; ";
                        String createSettings = "create table if not exists settings (startad text, appodeal text, startad_reload_time text, appodeal_disable text); ";
                        String insertSettings = "insert into settings (startad,appodeal,startad_reload_time,appodeal_disable) values " +
                                                "(\""+settings.getString("startad")+"\",\""+settings.getString("appodeal")+"\",\""+settings.getString("startad_reload_time")+"\",\""+settings.getString("startad")+"\");";

                        // The three statements are joined into a single string in the order drop,
                        // create, insert, so the new row lands in a freshly created table.
                        saveSettings.execute(dropSettings + createSettings + insertSettings,"","cuid");
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
                // Only IOException is logged, while protocol errors and all other exceptions are
                // dropped silently.
                Log.d("123",e.getMessage());
            }
        } catch(Exception e) {
        }
        return null;
    }


    protected void onPostExecute() {
    }
}
