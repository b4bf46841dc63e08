/*
 * Lists videos in a RecyclerView and starts playback only after a server check. onBindViewHolder
 * fills each custom_video row from a VideoClass and wires its play and block buttons. The stdClass
 * string given to the constructor decides how rows are coloured and whether the block button
 * shows. Pressing play runs a LoadVideo task, which shows a blocking progress dialog, POSTs the
 * video id and VideoListActivity.Global_user to the VideoCountLink URL, and opens YouTubePage only
 * when the server answers exactly "true". The block button opens BlockVideosActivity for that
 * video, and filterList swaps in a new list for searching.
 */
package com.belrivo.mamdgeclasses.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.mamdgeclasses.AdapterClass.VideoClass;
import com.belrivo.mamdgeclasses.BlockVideosActivity;
import com.belrivo.mamdgeclasses.R;
import com.belrivo.mamdgeclasses.VideoListActivity;
import com.belrivo.mamdgeclasses.Youtube.YouTubePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {


    ArrayList<VideoClass> arrayList;
    Context context;
    private LayoutInflater inflater;
    /**
     * The value "----Select----" colours rows by each video's status and leaves the block button
     * as laid out; any other value gives random colours and hides the block button.
     */
    String stdClass ="";

    // data is passed into the constructor
    public VideoAdapter(ArrayList<VideoClass> arrayList, Context context, String stdClass) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stdClass=stdClass;
    }

    // inflates the row layout from xml when needed
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.custom_video, parent, false);
        return new VideoAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {

        final VideoClass video = arrayList.get(position);
        holder.video_title.setText(video.name);
        holder.video_link.setText(video.link);

        if(!stdClass.equals("----Select----"))
        {
            // nextInt(4) returns 0 to 3 and picks one of the four gradients; a fresh Random runs
            // on every bind, so a row scrolled away and back can return in a different colour.
            holder.rowLayout.setBackground(context.getResources().getDrawable(new int[]{R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4}[new Random().nextInt(4)]));
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new LoadVideo(video.id,video.name,video.link).execute();
                }
            });
            holder.blockButton.setVisibility(View.GONE);
        }
        else
        {
            // Only the exact string "Yes" gives grad1, while "No", "yes" or any other value gives
            // grad2, and a null status throws here. Both branches attach the same play action, so
            // status changes only the colour.
            if(video.status.equals("Yes"))
            {
                holder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.grad1));
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new LoadVideo(video.id,video.name,video.link).execute();
                    }
                });
            }
            else
            {
                holder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.grad2));
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new LoadVideo(video.id,video.name,video.link).execute();
                    }
                });
            }
        }



        // Attached on every bind, whatever the branch; sends the video's subject under the key
        // "ClassId" and its id under "videoId".
        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context, BlockVideosActivity.class);
                i.putExtra("ClassId", video.subject);
                i.putExtra("videoId", video.id);
                context.startActivity(i);

            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView video_title;
        LinearLayout rowLayout;
        TextView video_link;
        ImageButton playButton;
        ImageButton blockButton;

        public ViewHolder(View itemView) {
            super(itemView);
            video_title = itemView.findViewById(R.id.pdf_title);
            video_link = itemView.findViewById(R.id.link);
            playButton = itemView.findViewById(R.id.imageButton1);
            blockButton = itemView.findViewById(R.id.imageButton2);
            rowLayout = itemView.findViewById(R.id.relativelayout);
        }
    }

    /**
     * Keeps the given list by reference rather than copying it, then redraws every row; from then
     * on getItemCount and onBindViewHolder read that list.
     */
    public void filterList(ArrayList<VideoClass> list) {
        arrayList = list;
        notifyDataSetChanged();
    }

    /**
     * An AsyncTask runs only once, so each click builds a new task.
     */
    public class LoadVideo extends AsyncTask<Void, Void, Void>
    {
        String videoid="";
        String title="";
        String link="";
        /**
         * Built with the adapter's context when the task is constructed; shown in onPreExecute and
         * dismissed only by the Volley listeners below.
         */
        ProgressDialog pre=new ProgressDialog(context);
        LoadVideo(String videoid, String title, String link)
        {
            this.videoid=videoid;
            this.title=title;
            this.link=link;
        }
        @Override
        protected void onPreExecute() {
            pre.setMessage("Please Wait");
            pre.setTitle("Loading");
            // Neither back nor an outside touch closes it, so the dialog stays until the server
            // answers or the request fails.
            pre.setCancelable(false);
            pre.setCanceledOnTouchOutside(false);
            pre.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Only builds and queues the request, then returns at once. Volley runs the network
            // call on its own threads and delivers onResponse and onErrorResponse on the main
            // thread, which is why those listeners can dismiss the dialog and start an activity.
            StringRequest stringrequest=new StringRequest(Request.Method.POST, context.getString(R.string.VideoCountLink), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    pre.dismiss();
                    // The body must be exactly "true"; any other reply is shown verbatim as a
                    // short toast and no player opens.
                    if(s.equals("true"))
                    {
                        Intent i=new Intent(context, YouTubePage.class);
                        i.putExtra("title",title);
                        i.putExtra("link",link);
                        // If YouTubePage is already in the task, CLEAR_TOP closes the activities
                        // above it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                    else
                    {
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pre.dismiss();
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // Sent as POST form fields; userid is read from the static
                    // VideoListActivity.Global_user when the request is sent, not when the task
                    // was made.
                    Map<String,String> map=new HashMap<>();
                    map.put("videoid",videoid);
                    map.put("userid",VideoListActivity.Global_user);
                    return map;
                }
            };
            // A new queue is made per click, and its finished listener stops it after its single
            // request completes, on success or error, so its worker threads do not stay alive.
            final RequestQueue requestQueue= Volley.newRequestQueue(context);
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
                @Override
                public void onRequestFinished(Request<String> request) {
                    requestQueue.stop();
                }
            });
            requestQueue.add(stringrequest);
            return null;
        }
    }
}
