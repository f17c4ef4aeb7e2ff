package com.evvenix.bean;

import java.util.List;

/**
 * A face package as read from its faces.json: the list of faces it holds.
 */
public class FacesPackageBean {
    private List<FaceBean> faces;

    public List<FaceBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }
}
