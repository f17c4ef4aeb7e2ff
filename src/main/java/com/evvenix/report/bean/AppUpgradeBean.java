/*
 * Holds upgrade information: a top-level data object carries a force flag and one package
 * description. UpgradePackageInfoBean lists where and how to get a build, with its versions.
 * Unlike AppUpgradeApkBean it does not extend BaseBean. AppUpgradeApkBean.ForcePkg still reuses
 * UpgradePackageInfoBean, so changing that class affects both beans. All package values are
 * strings, so any conversion happens where they are read.
 */
package com.evvenix.report.bean;

public class AppUpgradeBean {

    /**
     * Null until set; callers must check it before reading the force flag or package info.
     */
    private UpgradeInfoMasterBean data;

    public UpgradeInfoMasterBean getData() {
        return data;
    }

    public void setData(UpgradeInfoMasterBean data) {
        this.data = data;
    }

    /**
     * 升级信息
     *
     */
    public static class UpgradeInfoMasterBean {
        /**
         * A primitive boolean defaults to false when never set.
         */
        private boolean force;
        /**
         * May be null even when data is present.
         */
        private UpgradePackageInfoBean package_info;

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public UpgradePackageInfoBean getPackage_info() {
            return package_info;
        }

        public void setPackage_info(UpgradePackageInfoBean package_info) {
            this.package_info = package_info;
        }

    }

    /**
     * Shared with AppUpgradeApkBean.ForcePkg through its package_info field.
     */
    public static class UpgradePackageInfoBean {
        private String alias;
        /**
         * Kept as raw text; no date format is applied here.
         */
        private String build_time;
        private String download_address;
        private String market;
        /**
         * A string, so checking it against the running OS version needs parsing by the caller.
         */
        private String os_version_required;
        private String update_point;

        /**
         * Together with version_name, one of two version pairs; the up_to_ pair below is separate.
         */
        private String version_code;
        private String version_name;

        /**
         * Stored independently of version_code; nothing here relates the two pairs.
         */
        private String up_to_version_code;
        private String up_to_version_name;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getBuild_time() {
            return build_time;
        }

        public void setBuild_time(String build_time) {
            this.build_time = build_time;
        }

        public String getDownload_address() {
            return download_address;
        }

        public void setDownload_address(String download_address) {
            this.download_address = download_address;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getOs_version_required() {
            return os_version_required;
        }

        public void setOs_version_required(String os_version_required) {
            this.os_version_required = os_version_required;
        }

        public String getUpdate_point() {
            return update_point;
        }

        public void setUpdate_point(String update_point) {
            this.update_point = update_point;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getUp_to_version_code() {
            return up_to_version_code;
        }

        public void setUp_to_version_code(String up_to_version_code) {
            this.up_to_version_code = up_to_version_code;
        }

        public String getUp_to_version_name() {
            return up_to_version_name;
        }

        public void setUp_to_version_name(String up_to_version_name) {
            this.up_to_version_name = up_to_version_name;
        }
    }

}
