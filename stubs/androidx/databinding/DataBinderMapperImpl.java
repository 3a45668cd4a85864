// Stand-in for the data binding mapper that the Android build generates for an app
// (androidx.databinding.DataBinderMapperImpl): DataBindingUtil, which BRVAH's BaseDataBindingHolder calls,
// looks its bindings up here.
package androidx.databinding;

/**
 * The app's merged binding mapper: it adds the mapper of the app package, which in turn names the
 * mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.zenmetix.androidapp");
    }
}
