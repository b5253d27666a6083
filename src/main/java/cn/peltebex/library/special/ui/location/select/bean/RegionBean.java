package cn.peltebex.library.special.ui.location.select.bean;

/**
 * One row of the region table (region_id, region_code, region_name, parent_id, level "1" province,
 * "2" city, "3" district), plus the chooser's selected flag.
 */
public class RegionBean extends ListBean {
    public String regionId;
    public String regionCode;
    public String regionName;
    public String parentId;
    public String level;
    public boolean selected;

    public RegionBean(String regionId, String regionCode, String name, String regionName, String parentId, String level) {
        super(name);
        this.regionId = regionId;
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.parentId = parentId;
        this.level = level;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
