/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   the data types whose access is asked for, as a sign-in extension implying their OAuth scope (the
   step count types, the only ones here, are read with the activity scope). */
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FitnessOptions implements GoogleSignInOptionsExtension {

    private static final String ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";

    private final Set<DataType> dataTypes;

    private FitnessOptions(Set<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return GoogleSignInOptionsExtension.FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        // Gives the activity read scope for any data type, where Google Fit picks the scope by
        // each type and access.
        List<Scope> result = new ArrayList<>();
        if (!dataTypes.isEmpty()) {
            result.add(new Scope(ACTIVITY_READ));
        }
        return result;
    }

    public static class Builder {

        private final Set<DataType> dataTypes = new LinkedHashSet<>();

        Builder() {
        }

        public Builder addDataType(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new LinkedHashSet<>(dataTypes));
        }
    }
}
