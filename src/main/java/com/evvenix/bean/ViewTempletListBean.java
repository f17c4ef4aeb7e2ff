/*
 * Holds a list of view templates returned in a response: the outer class extends BaseBean and
 * keeps an ArrayList of ViewTemplet under data. Each ViewTemplet is a set of String settings plus
 * a list of forwardListItem entries, and is Parcelable so it can cross Android component
 * boundaries. writeToParcel and the private Parcel constructor work as a pair. Strings go through
 * writeString and readString, and the forward list goes through Java serialization, so
 * forwardListItem implements Serializable.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewTempletListBean extends BaseBean {

    /**
     * Null until setData runs; the getter returns the live list, so adding or removing entries
     * through it changes this bean.
     */
    private ArrayList<ViewTemplet> data;

    public ArrayList<ViewTemplet> getData() {
        return data;
    }

    public void setData(ArrayList<ViewTemplet> data) {
        this.data = data;
    }

    /**
     * Parcel order is id, parentId, viewTempletName, api, localDataPath, webUrl, flag,
     * nextTemplet, nativeView, dataFlag, itemView, isPlug, nativeViewForPlugView, then forwardList. The reading constructor must
     * follow the same order, or the fields are swapped.
     */
    public static class ViewTemplet implements Parcelable {
        /*
         * 标记位
         */
        private String flag;
        /**
         * Declaration order here differs from parcel order, with flag declared first but written
         * seventh; only the order inside writeToParcel and the Parcel constructor matters.
         */
        private String id;
        private String parentId;
        private String viewTempletName;
        private String api;
        private String localDataPath;
        
        private String webUrl;
        
        private String nextTemplet;
        
        //Template 是否是插件逻辑
        private String isPlug;
        private String nativeView;
        
        //最终的插件view对应的activity名称
        private String nativeViewForPlugView;
        
        private String dataFlag;
        
        /**
         * Typed as ArrayList rather than List because writeToParcel passes it to
         * writeSerializable, which takes a Serializable, and the constructor casts the result back
         * to ArrayList.
         */
        private ArrayList<forwardListItem> forwardList;
        
        
        /**
         * setIsPlug and getIsPlug store and return isPlug as a String, with no check on its text.
         */
        public void setIsPlug(String plug){
            isPlug = plug;
        }
        
        public String getIsPlug(){
            return isPlug;
        }
        
        public String getNativeViewForPlugView(){
            return nativeViewForPlugView;
        }
        
        public void setNativeViewForPlugView(String plugView){
            nativeViewForPlugView = plugView;
        }
        
        private String itemView;


        public String getItemView() {
            return itemView;
        }

        public void setItemView(String itemView) {
            this.itemView = itemView;
        }

        /**
         * @return the dataFlag
         */
        public String getDataFlag() {
            return dataFlag;
        }

        /**
         * @param dataFlag the dataFlag to set
         */
        public void setDataFlag(String dataFlag) {
            this.dataFlag = dataFlag;
        }

        /**
         * @return the nativeView
         */
        public String getNativeView() {
            return nativeView;
        }

        /**
         * @param nativeView the nativeView to set
         */
        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        /**
         * @return the id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id
         *            the id to set
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * @return the parentId
         */
        public String getParentId() {
            return parentId;
        }

        /**
         * @param parentId
         *            the parentId to set
         */
        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        /**
         * @return the viewTempletName
         */
        public String getViewTempletName() {
            return viewTempletName;
        }

        /**
         * @param viewTempletName
         *            the viewTempletName to set
         */
        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        /**
         * @return the api
         */
        public String getApi() {
            return api;
        }

        /**
         * @param api
         *            the api to set
         */
        public void setApi(String api) {
            this.api = api;
        }

        /**
         * @return the localDataPath
         */
        public String getLocalDataPath() {
            return localDataPath;
        }

        /**
         * @param localDataPath
         *            the localDataPath to set
         */
        public void setLocalDataPath(String localDataPath) {
            this.localDataPath = localDataPath;
        }

        /**
         * @return the webUrl
         */
        public String getWebUrl() {
            return webUrl;
        }

        /**
         * @param webUrl the webUrl to set
         */
        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
        
        

        /**
         * @return the flag
         */
        public String getFlag() {
            return flag;
        }

        /**
         * @param flag the flag to set
         */
        public void setFlag(String flag) {
            this.flag = flag;
        }
        
        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }
        
        
        /**
         * @return the forwardList
         */
        public ArrayList<forwardListItem> getForwardList() {
            return forwardList;
        }

        /**
         * @param forwardList the forwardList to set
         */
        public void setForwardList(ArrayList<forwardListItem> forwardList) {
            this.forwardList = forwardList;
        }
        

        @Override
        public int describeContents() {
            // Zero means no file descriptors are flagged in the parceled contents.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null, so unset fields are written and read back as null
            // without special handling.
            dest.writeString(id);
            dest.writeString(parentId);
            dest.writeString(viewTempletName);
            dest.writeString(api);
            dest.writeString(localDataPath);
            dest.writeString(webUrl);
            dest.writeString(flag);
            dest.writeString(nextTemplet);
            dest.writeString(nativeView);
            dest.writeString(dataFlag);
            dest.writeString(itemView);
            dest.writeString(isPlug);
            dest.writeString(nativeViewForPlugView);
            // Writes the whole list with Java serialization; every item must be Serializable,
            // which forwardListItem is, and its two String fields travel with it.
            dest.writeSerializable(forwardList);
        }

        public static final Parcelable.Creator<ViewTemplet> CREATOR = new Parcelable.Creator<ViewTemplet>() {

            @Override
            public ViewTemplet createFromParcel(Parcel source) {
                // Delegates to the private constructor, which reads the fields back in write
                // order.
                return new ViewTemplet(source);
            }

            @Override
            public ViewTemplet[] newArray(int size) {
                // Gives an array of the requested size with every slot null, for Parcel to fill.
                return new ViewTemplet[size];
            }

        };

        /**
         * Private, so a ViewTemplet is rebuilt from a Parcel only through CREATOR. It must read
         * exactly as many values as writeToParcel wrote, thirteen strings then one serializable,
         * or the later reads shift.
         */
        private ViewTemplet(Parcel in) {
            id = in.readString();
            parentId = in.readString();
            viewTempletName = in.readString();
            api = in.readString();
            localDataPath = in.readString();
            webUrl = in.readString();
            flag = in.readString();
            nextTemplet = in.readString();
            nativeView = in.readString();
            dataFlag = in.readString();
            itemView = in.readString();
            isPlug = in.readString();
            nativeViewForPlugView = in.readString();
            // Unchecked cast: readSerializable returns Serializable, and the list comes back as an
            // ArrayList of forwardListItem only because that is what was written.
            forwardList = (ArrayList<forwardListItem>) in.readSerializable();
        }

        /**
         * Public no-argument constructor leaves every field null, for building a template through
         * its setters.
         */
        public ViewTemplet() {
        }
    }
    
    /**
     * Each entry pairs an id with a nextTemplet value; both are Strings that stay null until set.
     */
    public static class forwardListItem implements Serializable {
        private String nextTemplet;
        private String id;
        
        public String getNextTemplet() {
            return nextTemplet;
        }
        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
    }
}
