package com.evrania.sdk.google.games;

/**
 * 
 * Google Play游戏服务的配置类
 * 
 */
public interface GoogleGamesConfig {

	/**
	 * Google Play游戏服务错误代码
	 * <ul>
	 * <li>GOOGLEGAMES_EXCEPTION_ERR_CODE=-7002</li>
	 * <li>GOOGLEGAMES_SERVICE_NOT_AVAILABLE=-7003</li>
	 * </ul>
	 * 
	 */
	interface Error {
		// 1. 异常错误代码
		int GOOGLEGAMES_EXCEPTION_ERR_CODE = -7002;
		// 2. Google Play游戏服务不可用
		int GOOGLEGAMES_SERVICE_NOT_AVAILABLE = -7003;
	}

}
