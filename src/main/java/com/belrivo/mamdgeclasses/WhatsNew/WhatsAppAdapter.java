/*
 * Shows news items in a RecyclerView, one custom_whatsapp row per WhatsNewClass with its title and
 * explanation. Each bind gives the row a random gradient and makes its open button show an alert
 * dialog that repeats the title and full text. filterList swaps in the list that
 * WhatsNewActivity's search builds.
 */
package com.belrivo.mamdgeclasses.WhatsNew;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.mamdgeclasses.R;

import java.util.ArrayList;
import java.util.Random;

public class WhatsAppAdapter extends RecyclerView.Adapter<WhatsAppAdapter.ViewHolder> {

    ArrayList<WhatsNewClass> arrayList;
    Context context;
    private LayoutInflater inflater;

    // data is passed into the constructor
    public WhatsAppAdapter(ArrayList<WhatsNewClass> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view = inflater.inflate(R.layout.custom_whatsapp, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final WhatsNewClass whatsNew = arrayList.get(position);
        holder.title.setText(whatsNew.title);
        holder.description.setText(whatsNew.explanation);

        // nextInt(4) yields 0 to 3, which indexes the four gradients, and the pick is redrawn on
        // every bind.
        holder.rowLayout.setBackground(context.getResources().getDrawable(new int[]{R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4}[new Random().nextInt(4)]));

        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.home);
                // Reads the text back from the holder's views at click time, so the dialog shows
                // whatever the row displays at that moment.
                builder.setTitle(holder.title.getText().toString());
                builder.setMessage(holder.description.getText().toString());
                builder.setCancelable(true);
                // The only button just dismisses; setCancelable(true) also lets back or an outside
                // tap close the dialog.
                builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout rowLayout;
        TextView description;
        ImageButton openButton;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            openButton = itemView.findViewById(R.id.imageButton1);
            rowLayout = itemView.findViewById(R.id.relativelayout);
        }
    }

    /**
     * Stores the given list by reference and redraws all rows; WhatsNewActivity passes a freshly
     * built filtered list each time.
     */
    public void filterList(ArrayList<WhatsNewClass> list) {
        arrayList = list;
        notifyDataSetChanged();
    }
}
