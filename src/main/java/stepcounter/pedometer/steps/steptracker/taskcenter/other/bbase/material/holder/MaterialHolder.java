package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.holder;

import com.mobutils.android.mediation.api.IMaterial;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * bean for mediation material
 */
@Metadata(
   k = 1,
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\b\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0000\u0018\u0000*\b\b\u0000\u0010\u0001*\u00020\u00022\u00020\u0003B\u0005¢\u0006\u0002\u0010\u0004J\u0006\u0010\u0011\u001a\u00020\u0012R\u001e\u0010\u0005\u001a\u0004\u0018\u00018\u0000X\u0086\u000e¢\u0006\u0010\n\u0002\u0010\n\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010¨\u0006\u0013"},
   d2 = {"Lstepcounter/pedometer/steps/steptracker/taskcenter/other/bbase/material/bean/MaterialExt;", "V", "Lcom/mobutils/android/mediation/api/IMaterial;", "", "()V", "material", "getMaterial", "()Lcom/mobutils/android/mediation/api/IMaterial;", "setMaterial", "(Lcom/mobutils/android/mediation/api/IMaterial;)V", "Lcom/mobutils/android/mediation/api/IMaterial;", "tu", "", "getTu", "()I", "setTu", "(I)V", "isValid", "", "app_release"}
)
public final class MaterialHolder<V extends IMaterial> {
    @NotNull
    public final V getMaterial() {
        return this.material;
    }

    public final void setMaterial(@NotNull V material) {
        this.material = material;
    }

    public final void setTu(int tu) {
        this.tu = tu;
    }

    public final int getTu() {
        return this.tu;
    }

    public final boolean isValid() {
        return this.material != null;
    }

    @NotNull
    private V material;
    private int tu = -1;

    public MaterialHolder() {
    }

}
