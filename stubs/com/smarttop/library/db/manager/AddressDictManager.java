// Stand-in for smarttop AddressDictManager: the region dictionary (province > city > county > street), read from
// stub_regions.json beside this library; looks names up by code and lists a region's sub-regions.
package com.smarttop.library.db.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDictManager {

    public static class Region {
        public String code;
        public String name;
        public List<Region> sub;
    }

    private final List<Region> mProvinces;
    private final Map<String, String> mNames = new HashMap<>();

    public AddressDictManager() {
        mProvinces = new Gson().fromJson(new InputStreamReader(
                AddressDictManager.class.getResourceAsStream("/com/smarttop/library/stub_regions.json"), java.nio.charset.StandardCharsets.UTF_8),
                new TypeToken<List<Region>>() {
                }.getType());
        index(mProvinces);
    }

    private void index(List<Region> regions) {
        if (regions != null) {
            for (Region r : regions) {
                mNames.put(r.code, r.name);
                index(r.sub);
            }
        }
    }

    /** the provinces for null, else the sub-regions of parent (empty when it has none) */
    public List<Region> getSubRegions(Region parent) {
        List<Region> list = parent == null ? mProvinces : parent.sub;
        return list == null ? new ArrayList<Region>() : list;
    }

    private String name(String code) {
        String name = code == null ? null : mNames.get(code);
        return name == null ? "" : name;
    }

    public String getProvince(String code) {
        return name(code);
    }

    public String getCity(String code) {
        return name(code);
    }

    public String getCounty(String code) {
        return name(code);
    }

    public String getStreet(String code) {
        return name(code);
    }
}
