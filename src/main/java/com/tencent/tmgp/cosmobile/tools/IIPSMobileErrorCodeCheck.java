/*
 * Sorts a packed 32-bit update error code into a user-facing error_type. CheckIIPSErrorCode stores
 * the code in a static field and then reads bit fields from it. Bits 0 to 19 hold the detail code,
 * bits 20 to 22 the inside error kind, bits 23 to 25 the first module and bits 26 to 29 the second
 * module, and each field is compared with an enum ordinal. The private getters read that shared
 * field, so they give meaningful values only after CheckIIPSErrorCode has set it.
 */
package com.tencent.tmgp.cosmobile.tools;

public class IIPSMobileErrorCodeCheck
{
	
	/**
	 * error_type_init is only a starting value; every branch of CheckIIPSErrorCode replaces it, so
	 * it is never returned.
	 */
	public enum error_type
	{
		error_type_init,
		
		error_type_network, // 网络连接错误
		error_type_net_timeout, //网络超时
		
		error_type_device_hasno_space, //设备没空间
		
		error_type_other_system_error, //其他客户端系统错误
		
		error_type_other_error, //其他错误
		error_type_cur_version_not_support_update,//本地版本太老，不支持增量更新，请删除游戏从新安装
		
		error_type_can_not_sure, //本地补丁合并失败，请删除游戏从新安装
		
		error_type_cur_net_not_support_update, //当前网络不支持直接下载完整包更新
	};
	
	/**
	 * This enum and the two module enums are compared by ordinal against extracted bits, so
	 * reordering or inserting constants changes which codes map where.
	 */
	public enum error_type_inside
	{
		error_type_inside_init,
		
		error_type_inside_download_error,

		error_type_inside_system_error,

		error_type_inside_module_error,

		error_type_inside_ifs_error,

		error_type_inside_should_not_happen,
	};
	
	public enum first_module
	{
		first_module_init,
		
		first_module_data,
		
		first_module_version,
	};
	
	public enum second_module
	{
		second_module_init,
		
		second_module_datamanager,
		second_module_datadownloader,
		second_module_dataqueryer,
		second_module_datareader,
		
		second_module_versionmanager,
		second_module_version_action,
		second_module_update_action,
		second_module_extract_action,
		second_module_apkupdate_action,
		second_module_srcupdate_fulldiff_action,
		second_module_srcupdate_mergeifs_action,
		second_module_srcupdate_cures_action,
		second_module_srcupdate_filediff_action,
	};
		
	/**
	 * Holds the last code passed to CheckIIPSErrorCode; the getters below read it instead of
	 * taking a parameter.
	 */
	static private int m_nLastCheckErrorCode = 0;
	
	/**
	 * E.g. 0x09300010 has second module 2 (version_action), first module 2 (version), kind 3
	 * (module_error) and detail 0x10, so it yields error_type_cur_version_not_support_update.
	 */
	static public error_type CheckIIPSErrorCode(int nError)
	{
		error_type enumType = error_type.error_type_init;
		
		m_nLastCheckErrorCode = nError;
		int nFirstModuleType = GetFirstModuleType();
		int nSecondModuleType = GetSecondModuleType();
		int nErrorCodeType = GetErrorCodeType();
		int nProcessErrorType = GetRealErrorCode();
		
		if(nErrorCodeType == error_type_inside.error_type_inside_download_error.ordinal())
		{
			// For download errors the detail splits again: bits 16 to 19 give the download error
			// kind and the low 16 bits the inner code, e.g. detail 0x50070 gives kind 5 and code
			// 0x70, which maps to error_type_device_hasno_space.
			int nDownloadError = GetDownloadErrorType(nProcessErrorType);
			int nReadDownloadErrorCode = GetReadDownloadErrorCode(nProcessErrorType);
			if (nDownloadError == 2)
			{
				enumType = error_type.error_type_network;
			}
			else if  (nDownloadError == 1)
			{
				enumType = error_type.error_type_net_timeout;
			}
			else if (nDownloadError == 5)
			{
				if (nReadDownloadErrorCode == 0x0070 
					|| nReadDownloadErrorCode == 0x0027 
					|| nReadDownloadErrorCode == 0x001c)
				{
					enumType = error_type.error_type_device_hasno_space;
				}
				else
				{
					enumType = error_type.error_type_other_system_error;
				}
			}
			else
			{
				enumType = error_type.error_type_other_error;
			}
		}
		else if (nErrorCodeType == error_type_inside.error_type_inside_system_error.ordinal())
		{
			if (nProcessErrorType == 0x0070 
				|| nProcessErrorType == 0x0027 
				|| nProcessErrorType == 0x001c)
			{
				enumType = error_type.error_type_device_hasno_space;
			}
			else
			{
				enumType = error_type.error_type_other_system_error;
			}
		}
		else if (nErrorCodeType == error_type_inside.error_type_inside_module_error.ordinal())
		{
			if (nFirstModuleType == first_module.first_module_data.ordinal())
			{
				enumType = error_type.error_type_other_error;
			}
			else if (nFirstModuleType == first_module.first_module_version.ordinal())
			{
				// Only the version module is broken down further, by second module and detail
				// code.
				enumType = GetSecondModuleNoticeErrorType(nSecondModuleType,nProcessErrorType);
			}
			else
			{
				enumType = error_type.error_type_other_error;
			}
		}
		else if (nErrorCodeType == error_type_inside.error_type_inside_ifs_error.ordinal())
		{
			if (nProcessErrorType == 0x0070 
				|| nProcessErrorType == 0x0027 
				|| nProcessErrorType == 0x001c)
			{
				enumType = error_type.error_type_device_hasno_space;
			}
			else
			{
				enumType = error_type.error_type_other_system_error;
			}
		}
		else if (nErrorCodeType == error_type_inside.error_type_inside_should_not_happen.ordinal())
		{
			enumType = error_type.error_type_other_error;
		}
		else
		{
			enumType = error_type.error_type_other_error;
		}
	
		return enumType;
	}
	
	static private int GetFirstModuleType()
	{
		return (m_nLastCheckErrorCode >> 23) & 0x00000007;
	}
	
	static private int GetSecondModuleType()
	{
		return (m_nLastCheckErrorCode >> 26) & 0x0000000F;
	}
	
	static private int GetErrorCodeType()
	{
		return (m_nLastCheckErrorCode >> 20) & 0x00000007;
	}
	
	static private int GetRealErrorCode()
	{
		return m_nLastCheckErrorCode & 0x000FFFFF;
	}
	
	/**
	 * Second modules with no branch here, including every data-side module, fall back to
	 * error_type_other_error.
	 */
	static private error_type GetSecondModuleNoticeErrorType(int nSecondModuleType,int nErrorCode)
	{
		error_type enumType = error_type.error_type_init;
		if (nSecondModuleType == second_module.second_module_versionmanager.ordinal())
		{
			enumType = error_type.error_type_other_error;
		}
		else if (nSecondModuleType == second_module.second_module_version_action.ordinal())
		{
			// Only these four detail codes mark the local version as too old; any other code from
			// this action counts as a network error.
			if (nErrorCode == 0x000F || nErrorCode == 0x0010 || nErrorCode == 0x0011 || nErrorCode == 0x0016)
			{
				enumType = error_type.error_type_cur_version_not_support_update;
			}
			else
			{
				enumType = error_type.error_type_network;
			}
		}
		else if (nSecondModuleType == second_module.second_module_apkupdate_action.ordinal())
		{
			if (nErrorCode == 0x0004)
			{
				enumType = error_type.error_type_other_system_error;
			}
			else if (nErrorCode == 0x00FA6)
			{
				enumType = error_type.error_type_cur_net_not_support_update;
			}
			else
			{
				enumType = error_type.error_type_other_error;
			}
		}
		else if (nSecondModuleType == second_module.second_module_srcupdate_fulldiff_action.ordinal())
		{
			// Any detail code from the full-diff action maps to error_type_can_not_sure.
			enumType = error_type.error_type_can_not_sure;
		}
		else
		{
			enumType = error_type.error_type_other_error;
		}
		return enumType;
	}
	
	static private int GetDownloadErrorType(int nErrorCode)
	{
		int nDownErrType = ((nErrorCode >> 16) & 0x0000000F);
		return nDownErrType;
	}
	
	static private int GetReadDownloadErrorCode(int nErrorCode)
	{
		int nErrorCodeValue = nErrorCode & 0x0000FFFF;
		return nErrorCodeValue;
	}
}
