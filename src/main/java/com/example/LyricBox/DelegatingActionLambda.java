/*
 * Holds a no-argument action for the drag handlers of a metadata field item. When classId is 0,
 * invoke passes the action to onDragEnd. Any other value passes it to onDragCancel. invoke returns
 * the handler's result as is.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

public final class DelegatingActionLambda implements Function0 {

    public final int classId;
    public final Function0 action;

    public DelegatingActionLambda(int classId, Function0 action) {
        this.classId = classId;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return CustomMetadataFieldsSettingsActivityKt$MetadataDragFieldItem$3$1$1.onDragEnd(this.action);
            default:
                return CustomMetadataFieldsSettingsActivityKt$MetadataDragFieldItem$3$1$1.onDragCancel(this.action);
        }
    }
}
