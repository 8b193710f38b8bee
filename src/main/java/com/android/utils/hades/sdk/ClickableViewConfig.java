package com.android.utils.hades.sdk;

import com.mobutils.android.mediation.api.MaterialViewElement;

import java.util.List;

public class ClickableViewConfig {

    int adIdx;

    String stripId;

    List<MaterialViewElement> clickViewList;

    boolean preferFullScreen;

}
