/*
 * Application entry point that sets up process-wide services at startup and holds static fields
 * that screens read and write directly. onCreate first gives AppConfig the context, then
 * initialises RongIM with its event and context helpers, then the ImageLoader singleton, and
 * finally CrashHandler. Add_CpActivity, for example, sends food as the mealNumId of a new entry
 * and refuses to send while it is null.
 */
package chen.pop;

import chen.pop.fragment.entity.ComunityModel;
import chen.pop.fragment.entity.CrashHandler;
import chen.pop.fragment.entity.GroupModel;
import chen.pop.fragment.entity.TokenModel;
import chen.pop.framework.utils.AppConfig;
import chen.pop.login.data.Users;
import chen.pop.rongyun.im.DefaultExceptionHandler;
import chen.pop.rongyun.im.DemoContext;
import chen.pop.rongyun.im.GroupInvitationNotification;
import chen.pop.rongyun.im.RongCloudEvent;

import com.baidu.frontia.FrontiaApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;

import java.util.ArrayList;

import universalimageloader.core.ImageLoader;
import universalimageloader.core.ImageLoaderConfiguration;

public class ScmApplication extends FrontiaApplication {
    public static final String APP_KEY = "YOUR_RONGCLOUD_APP_KEY";    
    private static final String IS_FIRST = "is_first";
    /**
     * These statics are process-wide, are not reset here, and stay null until other code assigns
     * them.
     */
    public static Users user;
    public static TokenModel modelToken;
    public static String classId; //班级id
    public static String className;//班级名称
    public static int count = 0;
    public static String food;//得到班级的食品数据
    public static ArrayList<GroupModel> coursList;
    public static ArrayList<ComunityModel> comunityModels;
    public static boolean isUpdate = false;
    public static String imagePath;

    @Override

    public void onCreate() {
        // AppConfig gets the context before initIm runs, so anything reached from the IM setup can
        // already use it.
        super.onCreate();
        AppConfig.setContext(this);
        initIm();
        //初始化图片加载配置
        initImageLoadCofig();

        //初始化崩溃挫
        CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(this);  
    }

	/**
	 * Five loader threads at priority NORM_PRIORITY - 1 (that is, 4), a memory cache of 1,500,000
	 * bytes, and only one decoded size per image kept in memory.
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoadCofig(){
        //创建默认的ImageLoader配置参数
        ImageLoaderConfiguration configuration =new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCacheSize(1500000)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
    }
    
	private void initIm() {
        RongIM.init(this);
        // Demo 代码  开发者需要在 application 中调用 init 方法.
        RongCloudEvent.init(this);

        DemoContext.init(this);
        
        // If registration fails, the stack trace is printed and startup continues without the
        // invitation message type.
        try {
			RongIM.registerMessageType(GroupInvitationNotification.class);
		} catch (AnnotationNotFoundException e1) {
			e1.printStackTrace();
		}
		
        // This becomes the handler for every thread that has no handler of its own, and it is
        // installed before CrashHandler.init runs in onCreate.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
    }
}
