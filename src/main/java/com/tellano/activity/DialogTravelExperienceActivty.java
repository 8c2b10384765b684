/*
 * Shows a checklist of experiences built from the previously chosen ones plus the whole list
 * passed in the intent, deduplicated, sorted by id and with selected items moved to the top. The
 * adapter reports per-item changes through add and remove, which keep selectedExperience and the
 * select-all checkbox in step. Select-all sets or clears every item's flag. Pressing select
 * rebuilds the selection from the flags and returns it with result code 2002. The list is rebuilt
 * from experienceModels on every onResume.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Model.ExperienceModel;
import com.tellano.R;
import com.tellano.adapter.SupplierExperiencesAdapter;
import com.tellano.interfaces.SupplierExperiencesListner;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class DialogTravelExperienceActivty extends AppCompatActivity implements View.OnClickListener, SupplierExperiencesListner {

    RecyclerView recyclerView;
    ArrayList<ExperienceModel> datas = new ArrayList<>();
    SupplierExperiencesAdapter adapter;
    Button btnSelect;
    AVLoadingIndicatorView indicatorprogress;
    ArrayList<ExperienceModel> experienceModels = new ArrayList<>();
    ArrayList<ExperienceModel> previousselectedlist = new ArrayList<>();
    ArrayList<ExperienceModel> selectedExperience = new ArrayList<>();
    CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_experience_activity);
        settToolbarColor();
        initViews();
        // The progress indicator stays visible until Inflate_list hides it in onResume.
        indicatorprogress.show();
        intent_handle();


    }

    public void intent_handle() {
        try {
            Intent i = getIntent();
            // If either extra is missing, the addAll or requireNonNull call throws, and the catch
            // leaves experienceModels with whatever was added before the failure.
            previousselectedlist = i.getParcelableArrayListExtra("parcel");
            experienceModels.addAll(previousselectedlist);
            experienceModels.addAll(Objects.requireNonNull(i.<ExperienceModel>getParcelableArrayListExtra("m_whole_experience")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selectedExperience.addAll(previousselectedlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running in onResume rebuilds the list each time the screen returns. The checkbox
        // listener set here replaces the one set in initViews, so checkbox clicks never reach
        // onClick.
        Inflate_list();

        // click listener
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {

                    setAllCheckedtrue();

                } else if (!checkBox.isChecked()) {
                    setAllCheckedfasle();


                }
            }


        });
    }

    public void setAllCheckedtrue() {
        // With an empty list nothing changes and the adapter is not notified.
        if (datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelected(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setAllCheckedfasle() {
        if (datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }
    }


    private void settToolbarColor() {
        // The status bar colour can only be set from API 21 on, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initViews() {

        ImageView iv_back = findViewById(R.id.iv_back);
        btnSelect = findViewById(R.id.btn_select);

        iv_back.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_certification);
        btnSelect.setOnClickListener(this);
        indicatorprogress = findViewById(R.id.indicatorprogress);
        checkBox = findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this);

    }

    public void set_adapter(ArrayList<ExperienceModel> m_datas) {


        adapter = new SupplierExperiencesAdapter(m_datas, DialogTravelExperienceActivty.this, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                Intent intent = new Intent();
                selectedExperience.clear();
                // The selection is rebuilt from the current flags, replacing anything add or
                // remove put into selectedExperience.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected()) {
                        selectedExperience.add(datas.get(i));
                    }
                }

                intent.putParcelableArrayListExtra("parcel", selectedExperience);
                setResult(2002, intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    public void Inflate_list() {

        // The HashSet relies on ExperienceModel's equals and hashCode to decide which entries
        // count as duplicates.
        datas = Remove_duplicate(experienceModels);

        // The adapter holds this same datas instance, so the in-place reorder below shows after
        // notifyDataSetChanged.
        set_adapter(datas);

        ArrayList<ExperienceModel> checked_datas = new ArrayList<>();
        //remove seleced datas from list;
        for (int i = datas.size() - 1; i >= 0; --i) {
            if (datas.get(i).isSelected()) {
                checked_datas.add(datas.get(i));
                datas.remove(i);
            }

        }
        Collections.reverse(datas);
        datas.addAll(checked_datas);
        Collections.reverse(datas);


        adapter.notifyDataSetChanged();
        indicatorprogress.hide();
        // Compares counts, not flags: select-all is ticked when the list has as many items as were
        // passed in as selected, for example 4 and 4.
        if (datas.size() == previousselectedlist.size()) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void add(ArrayList<ExperienceModel> data) {
        // The checkbox is then recomputed from the flags and is ticked only when every item in
        // datas is selected.
        selectedExperience.addAll(data);
        ArrayList<ExperienceModel> Selected_Datas;
        if (datas.size() != 0) {

            Selected_Datas = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {

                if (datas.get(i).isSelected()) {
                    Selected_Datas.add(datas.get(i));
                }
            }
            if (Selected_Datas.size() == datas.size()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }


            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void remove(ExperienceModel removed_data) {


        // Removes the first equal element, if any, and any removal clears select-all.
        selectedExperience.remove(removed_data);
        checkBox.setChecked(false);

    }

    public ArrayList<ExperienceModel> Remove_duplicate(ArrayList<ExperienceModel> m_datas) {
        ArrayList<ExperienceModel> m_duplicate_datas;
        // A HashSet loses order, so the sort by getId gives a fixed order; each id must be
        // non-null for compareTo.
        Set<ExperienceModel> set = new HashSet<>(m_datas);
        m_duplicate_datas = new ArrayList<>(set);

        Collections.sort(m_duplicate_datas, new Comparator<ExperienceModel>() {

            @Override
            public int compare(ExperienceModel obj1, ExperienceModel obj2) {

                return obj1.getId().compareTo(obj2.getId());
            }

        });
        return m_duplicate_datas;
    }
}
