package com.nortevik.project.jihuigou.entiey;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * One province of the asset province_data.json: its name and its cities, each with its areas.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
