/*
 * Wraps one guild building's current Building object, which the wrapper replaces when upgrading,
 * and saves it as "buildingId,0#" so that TongBean can join many of them and split them on "#".
 */
package mmo.tong;

import mmo.tong.building.Building;

import org.apache.commons.lang.StringUtils;

/**
 * 帮派建筑对象
 */
public class TongBuilding<T extends Building> {

    private T building;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends Building> TongBuilding<T> newTongBuilding(int buildingId){
        TongBuilding<T> target = new TongBuilding<T>();
        ((TongBuilding) target).setBuilding(Building.valueOf(buildingId));
        return target;
    }

    public String encode(){        
        StringBuffer sb = new StringBuffer();
        // For example, id 5 encodes as "5,0#". The constant second field is written but never read
        // back.
        sb.append(building.getBuildingId()).append(",");
        sb.append(0).append("#");
        return sb.toString();
    }


    public static <T extends Building > TongBuilding<T> decode(String buildingInfoStr){
        if(StringUtils.isBlank(buildingInfoStr)){
            return null;
        }
        // Only the first field is used. The building is rebuilt from its id, and a non-numeric id
        // makes parseInt throw.
        String attr[] = buildingInfoStr.split(",");

        return TongBuilding.newTongBuilding(Integer.parseInt(attr[0]));
    }

    public T getBuilding() {
        return building;
    }

    public void setBuilding(T building) {
        this.building = building;
    }
    
    public String getName() {
        return building.getName();
    }
    
    public int getLv() {
        return building.getLevel();
    }
    
    @SuppressWarnings("unchecked")
    public void toNext() {
        // At the top level getNext gives null, so the building stays as it is and the upgrade does
        // nothing.
        Building next = building.getNext();
        if(next != null) {
            this.building = (T)next;
        }
    }
}
