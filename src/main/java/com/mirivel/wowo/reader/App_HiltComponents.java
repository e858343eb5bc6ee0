/*
 * Declares the Dagger component tree Hilt uses in this app, tying the reader SDK's modules,
 * ViewModels, activities and fragments to fitting lifetimes. Each abstract component lists modules
 * and extends _GeneratedInjector interfaces, which give it inject methods for the matching Android
 * classes. Parent links are not written on the components themselves. Each CBuilderModule names
 * one child in its subcomponents attribute, and the component that lists that module becomes the
 * child's parent. The @Binds in each builder module exposes the child's Builder as Hilt's generic
 * builder type, which Hilt's managers fetch through entry-point interfaces the parent implements.
 */
package com.mirivel.wowo.reader;

import com.ixneren.reader17ksdk.di.AssistedInjectModule;
import com.ixneren.reader17ksdk.di.DatabaseModule;
import com.ixneren.reader17ksdk.di.DynamicFeatureDependencies;
import com.ixneren.reader17ksdk.di.NetworkModule;
import com.ixneren.reader17ksdk.di.PreferenceModule;
import com.ixneren.reader17ksdk.feature.bookdetail.BookDetailFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.bookend.BookEndPageActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.bookend.BookEndPageViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.bookshelfmanager.BookshelfManagerFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.bookshelfmanager.BookshelfManagerViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.bookshelfmanager.BookshelfMangerActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.category.CategoryViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.category.categotyleveltwo.CategoryLevelTwoBookListActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.category.categotyleveltwo.CategoryLevelTwoFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.main.BookShopActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.main.MainTabFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookShelfViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.main.bookshop.BookShopFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.main.bookshop.BookShopViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.main.ranks.RankViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.main.ranks.rank.RanksFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.reader.ReadActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.reader.ReadViewModel_HiltModules;
import com.ixneren.reader17ksdk.feature.search.SearchActivity_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.search.SearchFragment_GeneratedInjector;
import com.ixneren.reader17ksdk.feature.search.SearchViewModel_HiltModules;
import com.mirivel.wowo.reader.page.MainActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holds the Hilt components: SingletonC, then ActivityRetainedC, then ActivityC, then FragmentC,
 * then ViewWithFragmentC; ViewC sits under ActivityC, ViewModelC under ActivityRetainedC and ServiceC
 * under SingletonC. The private
 * constructor keeps it from being instantiated.
 */
public final class App_HiltComponents {
    private App_HiltComponents() {
    }

    @Component(
        modules = {
            ApplicationContextModule.class,
            ActivityRetainedCBuilderModule.class,
            ServiceCBuilderModule.class,
            DatabaseModule.class,
            NetworkModule.class,
            PreferenceModule.class
        }
    )
    @Singleton
    public abstract static class SingletonC implements App_GeneratedInjector,
            DynamicFeatureDependencies,
            SingletonComponent,
            GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint {
    }

    /**
     * Outlives activity recreation, so every ViewModel's key module sits here; a new reader
     * ViewModel needs its _HiltModules.KeyModule added to this list and its BindsModule to ViewModelC.
     */
    @Subcomponent(
        modules = {
            ActivityCBuilderModule.class,
            ViewModelCBuilderModule.class,
            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            BookEndPageViewModel_HiltModules.KeyModule.class,
            BookShelfViewModel_HiltModules.KeyModule.class,
            BookShopViewModel_HiltModules.KeyModule.class,
            BookdetailViewModel_HiltModules.KeyModule.class,
            BookshelfManagerViewModel_HiltModules.KeyModule.class,
            CategoryViewModel_HiltModules.KeyModule.class,
            ExploreHistoryViewModel_HiltModules.KeyModule.class,
            RankViewModel_HiltModules.KeyModule.class,
            ReadViewModel_HiltModules.KeyModule.class,
            SearchViewModel_HiltModules.KeyModule.class,
            WellChosenViewModel_HiltModules.KeyModule.class
        }
    )
    @ActivityRetainedScoped
    public abstract static class ActivityRetainedC implements GeneratedComponent,
            ActivityRetainedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule; Hilt's
        // retained-component manager asks for it through the entry point that SingletonC
        // implements.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * One per activity, a child of ActivityRetainedC through ActivityCBuilderModule. Each
     * _GeneratedInjector it extends adds an inject method for one activity: eight from the reader
     * SDK plus MainActivity. An activity whose injector interface is left off this list has no
     * inject method here. The DefaultViewModelFactories and HiltViewModelFactory entry points let
     * activities obtain Hilt's ViewModel factories.
     */
    @Subcomponent(
        modules = {
            FragmentCBuilderModule.class,
            ViewCBuilderModule.class,
            HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
            HiltWrapper_ActivityModule.class
        }
    )
    public abstract static class ActivityC implements BookdetailActivity_GeneratedInjector,
            BookEndPageActivity_GeneratedInjector,
            BookshelfMangerActivity_GeneratedInjector,
            CategoryLevelTwoBookListActivity_GeneratedInjector,
            ExploreHistoryActivity_GeneratedInjector,
            BookShopActivity_GeneratedInjector,
            ReadActivity_GeneratedInjector,
            SearchActivity_GeneratedInjector,
            MainActivity_GeneratedInjector,
            GeneratedComponent,
            ActivityComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
        // Bound by ActivityCBuilderModule, which ActivityRetainedC installs;
        // ActivityComponentManager reaches it through the ActivityComponentBuilderEntryPoint on
        // ActivityRetainedC.
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * A child of ActivityC through FragmentCBuilderModule, so fragments also see activity and
     * retained bindings. It injects ten SDK fragments and installs the SDK's AssistedInjectModule.
     * FragmentEntryPoint supplies default ViewModel factories to fragments, and the
     * ViewWithFragment entry point hands out ViewWithFragmentC builders.
     */
    @Subcomponent(
        modules = {
            ViewWithFragmentCBuilderModule.class,
            AssistedInjectModule.class
        }
    )
    public abstract static class FragmentC implements BookDetailFragment_GeneratedInjector,
            BookshelfManagerFragment_GeneratedInjector,
            CategoryLevelTwoFragment_GeneratedInjector,
            ExploreHistoryFragment_GeneratedInjector,
            MainTabFragment_GeneratedInjector,
            BookshelfFragment_GeneratedInjector,
            BookShopFragment_GeneratedInjector,
            WellChosenFragment_GeneratedInjector,
            RanksFragment_GeneratedInjector,
            SearchFragment_GeneratedInjector,
            GeneratedComponent,
            FragmentComponent,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            DefaultViewModelFactories.FragmentEntryPoint {
        // Bound by FragmentCBuilderModule, which ActivityC installs.
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * One per ViewModel; HiltViewModelFactory builds each @HiltViewModel through it.
     */
    @Subcomponent(
        modules = {
            HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
            BookEndPageViewModel_HiltModules.BindsModule.class,
            BookShelfViewModel_HiltModules.BindsModule.class,
            BookShopViewModel_HiltModules.BindsModule.class,
            BookdetailViewModel_HiltModules.BindsModule.class,
            BookshelfManagerViewModel_HiltModules.BindsModule.class,
            CategoryViewModel_HiltModules.BindsModule.class,
            ExploreHistoryViewModel_HiltModules.BindsModule.class,
            RankViewModel_HiltModules.BindsModule.class,
            ReadViewModel_HiltModules.BindsModule.class,
            SearchViewModel_HiltModules.BindsModule.class,
            WellChosenViewModel_HiltModules.BindsModule.class
        }
    )
    public abstract static class ViewModelC implements GeneratedComponent,
            ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        // Bound by ViewModelCBuilderModule, which ActivityRetainedC installs, so ViewModels can
        // use retained and singleton bindings but not activity ones.
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Has no modules of its own, so views injected through it see only what ActivityC and its
     * ancestors bind; ViewCBuilderModule in ActivityC makes it that component's child.
     */
    @Subcomponent
    public abstract static class ViewC implements GeneratedComponent, ViewComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Parented by FragmentC through ViewWithFragmentCBuilderModule, so views tied to a fragment
     * also see fragment bindings; it adds no modules.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements GeneratedComponent, ViewWithFragmentComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * With no modules, services injected here see only bindings from SingletonC.
     */
    @Subcomponent
    public abstract static class ServiceC implements GeneratedComponent, ServiceComponent {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @dagger.Module(
        subcomponents = ServiceC.class
    )
    abstract interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    /**
     * Also installed in SingletonC; without it ActivityRetainedC would have no parent and the
     * retained-component manager could not get a builder.
     */
    @dagger.Module(
        subcomponents = ActivityRetainedC.class
    )
    abstract interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC, which puts ActivityC beneath the retained component rather
     * than directly under the singleton.
     */
    @dagger.Module(
        subcomponents = ActivityC.class
    )
    abstract interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Installed in ActivityC; the binding's key is the generic FragmentComponentBuilder, so
     * callers never name FragmentC.Builder.
     */
    @dagger.Module(
        subcomponents = FragmentC.class
    )
    abstract interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC, not ActivityC; moving it would change which bindings
     * ViewModels can reach.
     */
    @dagger.Module(
        subcomponents = ViewModelC.class
    )
    abstract interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Installed in ActivityC alongside FragmentCBuilderModule, which makes ViewC and FragmentC
     * siblings.
     */
    @dagger.Module(
        subcomponents = ViewC.class
    )
    abstract interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * Installed in FragmentC, the only component that lists it, so ViewWithFragmentC has exactly
     * that parent.
     */
    @dagger.Module(
        subcomponents = ViewWithFragmentC.class
    )
    abstract interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }
}
