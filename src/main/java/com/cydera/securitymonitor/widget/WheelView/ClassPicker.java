/*
 * Two-wheel picker for choosing a grade and then a class within it. A caller passes grade entities
 * and a map from grade id to classes through setGradePicker, then calls initEvent, which fills the
 * grade wheel, preselects the first grade and a default class, and attaches listeners. When the
 * grade wheel settles on a new index, the class wheel is refilled from the map for that grade's
 * id; when the class wheel settles past its last entry, it is pulled back to it.
 */
package com.cydera.securitymonitor.widget.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cydera.securitymonitor.modules.locationModule.domain.ClassEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.GradeEntity;
import com.alvarex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassPicker extends LinearLayout {
    private WheelView_Class mGradePicker,mClassPicker;
    private static final int REFRESH_VIEW = 1;
    //记录当前级别和班级的索引，不改变则不进行数据修改
    private int mCurrGradeIndex = -1;
    private int mTemClassIndex = -1;
    private ArrayList<GradeEntity> mGradeList = new ArrayList<>();
    /**
     * Static, so the map set by setGradePicker on any ClassPicker is the one every instance reads
     * in getClasssByGrade.
     */
    private static HashMap<Integer, ArrayList<ClassEntity>> mClassMap = new HashMap<>();

    public static ArrayList<GradeEntity> gradeList = new ArrayList<GradeEntity>(); // 级别分类
    public ClassPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ClassPicker(Context context) {
        this(context, null);
    }

    public void setGradePicker(ArrayList<GradeEntity> mGradeList,
                                             HashMap<Integer, ArrayList<ClassEntity>> mClassMap) {
        this.mGradeList = mGradeList;
        ClassPicker.mClassMap = mClassMap;
    }

    public int getCurrGradeIndex(){
        return mCurrGradeIndex;
    }

    public int getCurrClassIndex(){
        return mTemClassIndex;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate only when the view is inflated from XML, so a ClassPicker
        // built with new has null wheels and initEvent would throw.
        LayoutInflater.from(getContext()).inflate(R.layout.pickerview_class, this);
        mGradePicker = (WheelView_Class) findViewById(R.id.wheelview_grade);
        mClassPicker = (WheelView_Class) findViewById(R.id.wheelview_class);
    }


    /**
     * Precondition: setGradePicker has supplied a non-empty grade list, since get(0) throws on an
     * empty one.
     */
    public void initEvent(){
                mGradePicker.setGradeData(mGradeList);
                //默认选择第一个级别，显示班级
                mGradePicker.setDefault(0);
                mCurrGradeIndex = 0;
                int defaultGradeID = mGradeList.get(0).getGradeId();
                ArrayList<ClassEntity> defaultClasses = getClasssByGrade(defaultGradeID);
                mClassPicker.setClassData(defaultClasses);
                // Picks the second class when there is more than one, else the first: three
                // classes give index 1, one class gives 0, and a null list for an unmapped grade
                // id also gives 0.
                int defaultClassIndex = (defaultClasses != null && defaultClasses.size() > 1) ? 1 : 0;
                mClassPicker.setDefault(defaultClassIndex);
                mTemClassIndex = defaultClassIndex;
        //如果级别不一致，改变班级数据
                mGradePicker.setOnSelectListener(new WheelView_Class.OnSelectListener() {
                    @Override
                    public void endSelect(int id, String text) {
                        // Ignores empty text and a repeat of the current grade index;
                        // mCurrGradeIndex is updated before the selected-text check.
                        if(text != null && !text.equals("") && mCurrGradeIndex != id ) {
                            mCurrGradeIndex = id;
                            String selectGrade =  mGradePicker.getSelectedText();
                            if(selectGrade!=null&&!selectGrade.equals("")){
                                // The wheel position is turned into a grade id through mGradeList,
                                // because mClassMap is keyed by grade id, not position.
                                ArrayList<ClassEntity> classes = getClasssByGrade(mGradeList.get(id).getGradeId());
                                if(classes.size()==0){
                                    mClassPicker.resetClassData(classes);
                                    mTemClassIndex = -1;
                                }else{
                                    mClassPicker.setClassData(classes);
                                    if(classes.size()>1){
                                        mClassPicker.setDefault(1);
                                    }else{
                                        mClassPicker.setDefault(0);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void selecting(int id, String text) {

                    }
                });
        //如果班级索引超出列表，定位到最后一个
        mClassPicker.setOnSelectListener(new WheelView_Class.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {

                if(text != null && !text.equals("") && mTemClassIndex != id) {
                    mTemClassIndex = id;
                    String selectGrade =  mClassPicker.getSelectedText();
                    if(selectGrade!=null&&!selectGrade.equals("")){
                        Integer lastIndex = Integer.valueOf( mClassPicker.getListSize());
                        // Pulls the wheel back to the last entry when the reported index is at or
                        // past the list size. For example, size 5 and id 5 move to 4.
                        if(id>=lastIndex){
                            mClassPicker.setDefault(lastIndex-1);
                            mTemClassIndex = lastIndex-1;
                        }
                    }
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }
    //根据级别ID获得班级
    public ArrayList<ClassEntity> getClasssByGrade(int gradeId){
        // HashMap.get returns null when no classes were stored for gradeId.
        ArrayList<ClassEntity> classes = mClassMap.get(gradeId);
        return classes;
    }
}
