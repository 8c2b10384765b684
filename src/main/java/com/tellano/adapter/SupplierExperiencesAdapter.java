/*
 * Shows experience entries as RecyclerView cards, each with a title, a tick box and an optional
 * flag image. Tapping the card or its checkbox toggles the model's selected flag and reports the
 * change to the SupplierExperiencesListner: add receives a one-item list, and remove receives the
 * single model. Selection lives on the ExperienceModel objects, so each rebind redraws the tick
 * from them.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellano.Model.ExperienceModel;
import com.tellano.R;
import com.tellano.interfaces.SupplierExperiencesListner;

import java.util.ArrayList;

public class SupplierExperiencesAdapter extends RecyclerView.Adapter<SupplierExperiencesAdapter.ViewHolder> {

    private ArrayList<ExperienceModel> data;
    /**
     * Rebuilt on every tap, so it holds at most the one model just selected.
     */
    private ArrayList<ExperienceModel> parsedata;
    Activity mactivity;
    private SupplierExperiencesListner cback;

    public SupplierExperiencesAdapter(ArrayList<ExperienceModel> listdata, Activity activity, SupplierExperiencesListner cback) {
        this.data = listdata;
        this.mactivity = activity;
        this.cback = cback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.certificates_adap, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ExperienceModel myListData = data.get(position);
        holder.certificates.setText(myListData.getTitle());
        // Reset to white before the tick is drawn, because a recycled holder may still show the
        // tick of the row it last held.
        holder.checkBox.setBackgroundColor(Color.WHITE);
        if (myListData.isSelected()) {
            holder.checkBox.setBackgroundResource(R.drawable.red_tick);
        }
        holder.boxview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                holder.checkBox.setBackgroundColor(Color.WHITE);
                // A fresh list is made on every tap, so add receives only the item just
                // selected. Deselection reports the single item through remove().
                parsedata = new ArrayList<>();
                if (myListData.isSelected()) {
                    myListData.setSelected(false);
                    parsedata.remove(myListData);
                    cback.remove(myListData);
                    holder.checkBox.setBackgroundColor(Color.WHITE);
                } else {
                    myListData.setSelected(true);
                    parsedata.add(myListData);
                    cback.add(parsedata);
                    holder.checkBox.setBackgroundResource(R.drawable.red_tick);
                }
            }
        });
        // The checked state also follows the model, so a recycled checkbox does not keep an
        // earlier row's state.
        holder.checkBox.setChecked(myListData.isSelected());
        // Forwards a checkbox tap to the card, so both use the card's toggle logic and the
        // listener is told once per tap.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.boxview.callOnClick();
            }
        });

        // A null flag loads nothing, so the image view keeps whatever it showed before.
        if (myListData.getFlag() != null) {
            Glide.with(mactivity).load(myListData.getFlag())
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView certificates;
        CheckBox checkBox;
        Button submit;
        ImageView imageView;
        CardView boxview;

        public ViewHolder(View itemView) {
            super(itemView);
            this.certificates = itemView.findViewById(R.id.tv_Certificate);
            this.checkBox = itemView.findViewById(R.id.checkbox_Certificate);
            this.submit = itemView.findViewById(R.id.btn_select);
            this.imageView = itemView.findViewById(R.id.imagedata);
            this.boxview = itemView.findViewById(R.id.boxview);
        }
    }
}
