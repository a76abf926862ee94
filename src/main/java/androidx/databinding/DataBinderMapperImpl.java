// What an Android build generates for data binding: the mapper DataBindingUtil creates, merging the app's own.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sylevia.assistant.DataBinderMapperImpl());
    }
}
