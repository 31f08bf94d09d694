/*
 * Registers a single mapper when constructed. Layout lookups then go through
 * MergedDataBinderMapper, which asks each registered mapper in turn.
 */
package androidx.databinding;

/**
 * The class DataBindingUtil instantiates by name (normally generated into the app by the databinding
 * compiler): merges the app's mapper, which in turn pulls in the library mappers via collectDependencies().
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new bot.touchkin.DataBinderMapperImpl());
    }
}
