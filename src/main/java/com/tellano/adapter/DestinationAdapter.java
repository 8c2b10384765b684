/*
 * Binds a list of destinations to selectable cards and reports each toggle to a listener.
 * Selection lives in each Destination's selected flag, so it survives row recycling. A click on
 * the card or on its checkbox flips that flag and redraws the tick. It then calls the listener's
 * add with a one-element list, or its remove with the item.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Model.Destination;
import com.tellano.R;
import com.tellano.interfaces.DestinationListner;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {
    /**
     * data is the list shown, and its items are changed in place; parsedata is rebuilt on every
     * click.
     */
    private ArrayList<Destination> data, parsedata;
    Activity mactivity;
    private DestinationListner cback;

    public DestinationAdapter(ArrayList<Destination> data, Activity activity, DestinationListner cback) {
        this.data = data;
        mactivity = activity;
        this.cback=cback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.destinationadapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Destination item = data.get(position);
        holder.full_destination.setText(item.getFullName());
        // The background is reset first because a recycled holder may still show the tick from the
        // row it displayed before.
        holder.checkBox.setBackgroundColor(Color.WHITE);
        if (item.isSelected()) {
            holder.checkBox.setBackgroundResource(R.drawable.red_tick);
        }
        // The handler keeps the position it was bound with, so each click toggles that same index
        // until the row is bound again.
        holder.boxview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.checkBox.setBackgroundColor(Color.WHITE);
                // A new list is made on every click, so add receives only the one destination
                // just selected, not the whole selection.
                parsedata =new ArrayList<>();
                if (!data.get(position).isSelected()) {
                    data.get(position).setSelected(true);
                    parsedata.add(data.get(position));
                    cback.add(parsedata);
                    holder.checkBox.setBackgroundResource(R.drawable.red_tick);
                } else {
                    data.get(position).setSelected(false);
                    parsedata.remove(data.get(position));
                    cback.remove(data.get(position));
                    holder.checkBox.setBackgroundColor(Color.WHITE);
                }
                Log.e("data: ",parsedata.toString());
            }
        });
        // A tap on the checkbox is forwarded to the card's handler, so both targets toggle the
        // same way and report only once.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.boxview.callOnClick();
            }
        });
        // The checked state follows the flag, as the tick background does.
        holder.checkBox.setChecked(item.isSelected());


    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView full_destination;
        CheckBox checkBox;
        CardView boxview;
        Button submit;

        public ViewHolder(View itemView) {
            super(itemView);
            full_destination = (TextView) itemView.findViewById(R.id.tv_destination);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_destination);
            submit = (Button) itemView.findViewById(R.id.btn_select);
            boxview = (CardView) itemView.findViewById(R.id.boxview);
        }
    }
}
