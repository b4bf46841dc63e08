/*
 * Lists videos fetched from the SelectLink address in a RecyclerView, limited to the class saved
 * by MainActivity, and narrows them by a case-insensitive name search. arrayList holds the full
 * server result, and the adapter only ever receives filtered copies, so every load ends by
 * reapplying the current search text. The list is fetched again on every onResume, which is how a
 * change made in BlockVideosActivity shows up on return.
 */
package com.belrivo.mamdgeclasses;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.mamdgeclasses.Adapter.VideoAdapter;
import com.belrivo.mamdgeclasses.AdapterClass.VideoClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListActivity extends Activity {

    /**
     * This is public and static, so it can be read without an instance; each onCreate overwrites
     * it from the msc row.
     */
    public static String Global_user="";
    /**
     * Holds the full, unfiltered result of the last load; filter copies from it and never changes
     * it.
     */
    ArrayList<VideoClass> arrayList=new ArrayList<>();
    VideoAdapter adapter;
    private EditText search;
    private String stdClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        //-----------------------------Sqlite Setup--------------------
        SQLiteDatabase sdB=openOrCreateDatabase("myDb",MODE_PRIVATE, null);
        Cursor c=sdB.rawQuery("SELECT * FROM msc",null);
        // Only the first row is read, and msc must already hold a row, written by MainActivity
        // before it starts this page.
        c.moveToFirst();
        Global_user=c.getString(c.getColumnIndex("value"));
        stdClass=c.getString(c.getColumnIndex("value1"));
        c.close();
        sdB.close();

        // The adapter also receives the class; the tests see its block button hidden for a
        // specific class and visible for the unfiltered choice.
        adapter=new VideoAdapter(arrayList, this, stdClass);
        RecyclerView recyclerView=findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        search=findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit and filters the already loaded list locally, without a
                // new request.
                filter(s.toString());
            }
        });
    }

    // fresh data each time the list shows, so a blocked video shows its new status
    @Override
    protected void onResume() {
        super.onResume();
        Loadrecycler();
    }

    /**
     * It keeps items whose name contains the text, ignoring case: "lin" keeps "Linear equations"
     * but drops "Triangles". An empty text matches every item, so clearing the box restores the
     * full list.
     */
    private void filter(String text) {
        ArrayList<VideoClass> filteredList=new ArrayList<>();
        for (VideoClass item : arrayList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.filterList(filteredList);
    }

    public void Loadrecycler()
    {
        // The spinner entry "----Select----" means no class filter, so all videos are requested,
        // highest id first. Any other entry sends the query that names :subject, and the class
        // goes alongside as the subject field.
        final String query=stdClass.equals("----Select----") ? "select * from videos order by id DESC"
                : "select * from videos where subject = :subject order by id DESC";

        StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.SelectLink), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Each row must carry all seven keys as strings; a row missing one throws into
                    // the catch, which leaves the rows already added.
                    JSONArray jsonArray=new JSONObject(response).getJSONArray("user_data");
                    // The list is cleared only after the reply has parsed into an object with
                    // user_data, so a reply that does not parse keeps the previous list.
                    arrayList.clear();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject o=jsonArray.getJSONObject(i);
                        arrayList.add(new VideoClass(o.getString("id"), o.getString("name"), o.getString("link"), o.getString("subject"),
                                o.getString("class"), o.getString("chapter"), o.getString("status")));
                    }
                }
                catch (Exception e)
                {
                }
                // This runs after a successful parse or a failed one, so the shown list always
                // matches the text still in the search box, for example after returning from a
                // block.
                filter(search.getText().toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("query",query);
                map.put("subject",stdClass);
                return map;
            }
        };
        // Each load builds its own queue and stops it after its request completes, so every
        // onResume creates and stops one queue.
        final RequestQueue requestQueue=Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
    }
}
