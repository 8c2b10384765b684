/*
 * Binds a list of CertificationModel items into RecyclerView rows that show a title, a flag image
 * loaded with Glide, and a red tick when the item is selected. Selection is stored on each model,
 * so it survives view recycling. Tapping the card or its checkbox flips the selection and tells
 * the CertificateListner: add receives a one-item list, while remove receives the model itself.
 * The adapter keeps the caller's list rather than copying it.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellano.Model.CertificationModel;
import com.tellano.R;
import com.tellano.interfaces.CertificateListner;

import java.util.ArrayList;

public class CertificationAdapter extends RecyclerView.Adapter<CertificationAdapter.ViewHolder> {

    private ArrayList<CertificationModel> data;
    Activity mactivity;
    private ArrayList<CertificationModel> parsedata;
    private CertificateListner cback;
    /**
     * Every toggle calls cback, so a listener must be supplied.
     */
    public CertificationAdapter(ArrayList<CertificationModel> arrayList, Activity activity, CertificateListner cback) {

        data = arrayList;
        mactivity = activity;
        this.cback = cback;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.certificates_adap, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CertificationModel myListData = data.get(position);
        holder.certificates.setText(myListData.getTitle());
        // Resets the background first because holders are reused; without this, a row bound after
        // a selected one would keep the red tick.
        holder.checkBox.setBackgroundColor(Color.WHITE);
        if(myListData.isSelected()){
            holder.checkBox.setBackgroundResource(R.drawable.red_tick);
        }


        // Toggles the selection and reports the change to the listener
        holder.boxview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setBackgroundColor(Color.WHITE);
                parsedata = new ArrayList<>();
                // The model is flipped before the listener is told, so the listener sees the new
                // selected state.
                if (!myListData.isSelected()) {
                    myListData.setSelected(true);
                    parsedata.add(myListData);
                    cback.add(parsedata);
                    holder.checkBox.setBackgroundResource(R.drawable.red_tick);
                } else {
                    myListData.setSelected(false);
                    parsedata.remove(myListData);
                    cback.remove(myListData);

                    holder.checkBox.setBackgroundColor(Color.WHITE);

                }


            }
        });


        holder.checkBox.setChecked(myListData.isSelected());
        // The checkbox forwards its click to the card, so both targets run the same toggle and
        // listener call.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.boxview.callOnClick();
            }
        });
        // With a null flag, any earlier load is cleared and the image is emptied.
        if (myListData.getFlag() != null) {
            Glide.with(mactivity).load(myListData.getFlag()).into(holder.imageView);
        } else {
            Glide.with(mactivity).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up each row's views once, when the holder is created; onBindViewHolder only fills
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView certificates;
        CheckBox checkBox;
        Button submit;
        CardView boxview;
        ImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            this.certificates = itemView.findViewById(R.id.tv_Certificate);
            this.checkBox = itemView.findViewById(R.id.checkbox_Certificate);
            this.submit = itemView.findViewById(R.id.btn_select);
            this.boxview = itemView.findViewById(R.id.boxview);
            this.imageView = itemView.findViewById(R.id.imagedata);

        }
    }
}
