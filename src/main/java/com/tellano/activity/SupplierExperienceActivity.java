/*
 * Shows a selectable list of experiences built from two lists in the starting intent, and returns
 * the chosen ones to the caller. onCreate reads the intent into experienceModels. onResume turns
 * that into datas: deduplicated, ordered by id, with selected entries moved to the top, and bound
 * to the adapter. Selection lives in each model's selected flag. The adapter reports changes
 * through add and remove, and the header checkbox sets every flag at once. Pressing select
 * collects the flagged entries of datas and finishes with result code 800 under the "parcel"
 * extra.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Model.ExperienceModel;
import com.tellano.R;
import com.tellano.adapter.SupplierExperiencesAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.interfaces.SupplierExperiencesListner;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;

public class SupplierExperienceActivity extends BaseActivity implements View.OnClickListener, SupplierExperiencesListner {

    Button btnSelect;
    RecyclerView recyclerView;
    SupplierExperiencesAdapter adapter;
    AVLoadingIndicatorView loadingIndicatorView;
    /**
     * Raw input: the previously selected entries followed by the full set, so an experience can
     * appear twice until Remove_duplicate runs.
     */
    ArrayList<ExperienceModel> experienceModels = new ArrayList<ExperienceModel>();
    ArrayList<ExperienceModel> selectedExperience = new ArrayList<ExperienceModel>();
    /**
     * Entries the caller passed as already selected; its size is compared with datas to decide the
     * first state of the header checkbox.
     */
    ArrayList<ExperienceModel> previousselectedlist = new ArrayList<ExperienceModel>();
    /**
     * Deduplicated, reordered list shown by the adapter; its selected flags decide what select
     * returns.
     */
    ArrayList<ExperienceModel> datas = new ArrayList<>();
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_experience_activity);
        settToolbarColor();
        initViews();

        // The indicator stays visible until Inflate_list hides it in onResume.
        loadingIndicatorView.smoothToShow();
        loadingIndicatorView.show();

        intent_handle();

    }

    public void intent_handle ()
    {
        // A missing extra or a failure in either addAll is printed and swallowed, leaving
        // experienceModels with whatever was added before it.
        try {
            Intent intent = getIntent();

            previousselectedlist = intent.getParcelableArrayListExtra("parcel");
            experienceModels.addAll(previousselectedlist);
            experienceModels.addAll(Objects.requireNonNull(intent.<ExperienceModel>getParcelableArrayListExtra("m_whole_experience")));

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so datas is rebuilt from experienceModels each time the activity
        // comes back to the front.
        Inflate_list();

        // This replaces the listener set in initViews, so header checkbox taps reach this handler
        // rather than onClick.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()){
                    setAllCheckedtrue();
                }
                else if (!checkBox.isChecked()){
                    setAllCheckedfasle();
                }
            }
        });
    }

    /**
     * Marks every shown entry selected and refreshes the adapter; an empty datas leaves the
     * adapter untouched.
     */
    public void setAllCheckedtrue (){
        if (datas.size() != 0){
            for (int i = 0 ; i < datas.size(); i++){
                datas.get(i).setSelected(true);
            }

            adapter.notifyDataSetChanged();
        }
    }



    /**
     * Clears the selected flag on every shown entry; does nothing when datas is empty.
     */
    public void setAllCheckedfasle (){
        if (datas.size() !=0){
            for (int i = 0 ; i < datas.size(); i++){
                datas.get(i).setSelected(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void settToolbarColor() {
        // Status bar colouring needs API 21; older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initViews() {
        ImageView ivBack = findViewById(R.id.iv_back);
        btnSelect = findViewById(R.id.btn_select);
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_certification);
        btnSelect.setOnClickListener(this);
        loadingIndicatorView = findViewById(R.id.indicatorprogress);
        checkBox = findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this);
    }


    public void set_adapter(ArrayList<ExperienceModel> experienceModels){
        // A new adapter is created on each call; the activity passes itself as the listener that
        // receives the add and remove callbacks.
        adapter = new SupplierExperiencesAdapter(experienceModels,SupplierExperienceActivity.this, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_select:

                Intent intent = new Intent();
                // add only appends to this list, so it is rebuilt from the selection flags in
                // datas.
                selectedExperience.clear();

                // The returned list follows the current order of datas and holds only entries
                // whose selected flag is set.
                for (int i=0 ; i< datas.size(); i++) {
                    if (datas.get(i).isSelected()){
                        selectedExperience.add(datas.get(i));
                    }
                }

                intent.putParcelableArrayListExtra("parcel", selectedExperience);
                setResult(800, intent);
                finish();

                break;
        }
    }

    public void Inflate_list ()
    {
        // Duplicates are the entries that ExperienceModel's equals and hashCode treat as equal;
        // the result comes back ordered by id.
        datas = Remove_duplicate(experienceModels);

        // datas is handed to the adapter before it is reordered and flagged below;
        // notifyDataSetChanged at the end refreshes the view.
        set_adapter(datas);

        // Setting experiences at top which are selected in app
        ArrayList<ExperienceModel> activelist = new ArrayList<>();
        // Walking backwards keeps indexes valid while removing, and collects the selected entries
        // in descending id order.
        for (int i= datas.size()-1; i >= 0; i--) {
            if (datas.get(i).isSelected()){
                activelist.add(datas.get(i));
                datas.remove(i);
            }
        }


        // Reverse, append, reverse puts the selected entries first in ascending id order: with ids
        // 1,2,3,4 and 2,4 selected, datas is 1,3 and activelist 4,2, so reversing gives 3,1,
        // appending gives 3,1,4,2, and reversing again gives 2,4,1,3.
        Collections.reverse(datas);
        datas.addAll(activelist);
        Collections.reverse(datas);


        for (int i=0 ; i<datas.size(); i++) {

            // An entry with no flag takes it from any raw entry with the same id; when several
            // match, the last one in experienceModels wins.
            if (datas.get(i).getFlag() == null || datas.get(i).getFlag().isEmpty()){


                for (int j=0 ; j<experienceModels.size();j++){
                    if (datas.get(i).getId().equals(experienceModels.get(j).getId())){
                        datas.get(i).setFlag(experienceModels.get(j).getFlag());
                    }
                }

            }


        }

        adapter.notifyDataSetChanged();
        loadingIndicatorView.smoothToHide();
        loadingIndicatorView.hide();

        // The header box starts checked only when the deduplicated count equals the number of
        // previously selected entries; it is never unchecked here.
        if (datas.size() == previousselectedlist.size()){
            checkBox.setChecked(true);
        }

    }


    @Override
    public void add(ArrayList<ExperienceModel> data) {
        selectedExperience.addAll(data);
        ArrayList<ExperienceModel> list = new ArrayList<>();

        if (datas.size() != 0)
        {

            for (int i=0 ; i<datas.size(); i++) {
                if (datas.get(i).isSelected()){
                    list.add(datas.get(i));
                }
            }

            if (list.size() == datas.size()){
                checkBox.setChecked(true);
            }

            else {
                checkBox.setChecked(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void remove(ExperienceModel removed_data) {
        selectedExperience.remove(removed_data);
        checkBox.setChecked(false);
    }


    /**
     * Builds and returns a new list, leaving the argument unchanged; a null id makes the
     * comparator throw.
     */
    public ArrayList<ExperienceModel> Remove_duplicate  (ArrayList<ExperienceModel> experienceModels) {

        // Drop duplicates through a set
        HashSet<ExperienceModel> set = new HashSet<>(experienceModels);

        ArrayList<ExperienceModel> newList = new ArrayList<ExperienceModel>(set);

        // Order by id
        Collections.sort(newList, new Comparator<ExperienceModel>() {
            @Override
            public int compare(ExperienceModel obj1, ExperienceModel obj2) {
                return obj1.getId().compareTo(obj2.getId());
            }
        });

        return newList;
    }

}
