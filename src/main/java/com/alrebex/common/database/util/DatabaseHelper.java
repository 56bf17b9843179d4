/*
 * Opens the app's SQLCipher-encrypted ORMLite database, creates its tables and migrates their
 * schema. getHelper must run first: it reads the database name, version and table list from
 * ConfigRead into static fields, then has OpenHelperManager build the single helper. Building the
 * helper opens the file with KEY after encryptDatabase has re-keyed an existing file that KEY
 * cannot open. onCreate builds every configured table, and onUpgrade walks a fall-through switch
 * of schema steps from the stored version. The remaining instance methods reset, look up or clear
 * tables through the same connection.
 */
package com.alrebex.common.database.util;

import android.content.Context;

import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.BatchUpdate;
import com.alrebex.roomacceptance.model.CheckItemHot;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHBatchUpdate;
import com.alrebex.roomacceptance.model.HHCheckItemHot;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.HHCheckProblemBack;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.PPBatchCheckItem;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPBuilding;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPFloor;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPPiciPosition;
import com.alrebex.roomacceptance.model.PPPiciPub;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.model.PPPubPosition;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.model.PPRoomCheckItemConnection;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.model.SignImage;
import com.alrebex.roomacceptance.model.User;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.SdCardUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Static defaults that init overwrites from config before the helper is built, so the
	 * constructor's super call reads the configured values.
	 */
	public static String DATABASE_NAME = "sean.db";
	public static int DATABASE_VERSION = 1;

	/**
	 * Candidate passwords that encryptDatabase tries, in order, as the old password of a file that
	 * KEY cannot open.
	 */
	private static final String[] KEYS = {"", buildKeySeed()};
	/**
	 * The current password, always the last entry of KEYS; every open and every re-key targets it.
	 */
	private static final String KEY = KEYS[KEYS.length - 1];


	/**
	 * Kept from the first getHelper call so the migration in updateDatabase can build record
	 * managers without a context argument.
	 */
	private static Context context;
	private static DatabaseHelper dataHelper;

	/**
	 * Entity classes read from config; onCreate, cleanDatas and getClassDao all work only on this
	 * list, and it stays null until getHelper has run init.
	 */
	private static List<Class<?>> list;
	private static ConfigRead config;

	/**
	 * Called through OpenHelperManager from getHelper, after init has set DATABASE_NAME and
	 * DATABASE_VERSION; it passes KEY as the password ORMLite uses when it opens the file.
	 */
	public DatabaseHelper(Context context) {
		super(context, SdCardUtil.getDatabasePath(DATABASE_NAME), null,
				DATABASE_VERSION, KEY);
		// The native SQLCipher libraries must be loaded before encryptDatabase opens the file
		// directly.
		SQLiteDatabase.loadLibs(context.getApplicationContext());

		// Runs each time a helper is constructed, before ORMLite first opens the file, so an
		// existing file is already keyed with KEY by then.
		encryptDatabase();
	}

	/**
	 * Creates the helper only on the first call; later calls return the same instance and ignore
	 * their context argument.
	 */
	public static DatabaseHelper getHelper(Context context) {
		if (dataHelper == null) {
			DatabaseHelper.context = context;
			config = ConfigRead.getInstance(DatabaseHelper.context);
			// init must come before OpenHelperManager.getHelper, because that call runs the
			// constructor, which reads the static name and version.
			init();
			dataHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}

		return dataHelper;
	}

	/**
	 * An empty configured name or a zero version keeps the defaults; a null class list becomes an
	 * empty list, so onCreate creates no tables.
	 */
	private static void init() {
		if (!"".equals(config.getDatabaseName())) {
			DATABASE_NAME = config.getDatabaseName();
		}
		if (config.getDatabaseVersion() != 0) {
			DATABASE_VERSION = config.getDatabaseVersion();
		}
		if (config.getDatabaseClass() != null) {
			list = config.getDatabaseClass();
		} else {
			list = new ArrayList<Class<?>>();
		}
	}

	/**
	 * Null until the first getHelper call has read the configuration.
	 */
	public static ConfigRead getConfig() {
		return config;
	}

	/**
	 * 创建密码种子字符串
	 * @return String
	 */
	private static String buildKeySeed() {
		// Runs once, when the class loads and KEYS is initialised; the result becomes KEY.
		return "com.example.db_key_placeholder".replace("com.", "db.");
	}

	private static void encryptDatabase() {
		try {
			// This uses DATABASE_NAME, the same name the helper opens, which init sets from config
			// before getHelper builds the helper.
			final String dbPath =  SdCardUtil.getDatabasePath(DATABASE_NAME);
			File dbFile = new File(dbPath);
			// On a first install there is no file yet; the exception is caught and logged below,
			// and the helper then creates the file with KEY itself.
			if (dbFile.exists() == false) {
				throw new FileNotFoundException("数据库文件不存在！");
			}

			// Opening with KEY is only a probe: a non-null result means the file needs no
			// re-keying.
			SQLiteDatabase db = DatabaseHelper.openDatabase(dbFile.getAbsolutePath(), DatabaseHelper.KEY);
			if (null != db) {
				// 已经更新过，无需修改密码
				db.close();
				LogUtils.e("数据库密码已是最新的。");
			}
			else {
				// 依次尝试已有密码列表中的密码
				for (String pwd : KEYS) {
					// A wrong old password makes changeDatabaseKey throw, and the loop moves to
					// the next candidate. Once KEY itself, the last entry, is reached, the method
					// throws the same-password error instead. For example, with two candidates, a
					// file that neither earlier candidate opens ends with that error.
					try {
						// 使用改密方式
						if (DatabaseHelper.changeDatabaseKey(dbFile, pwd, KEY) == true)
							break;
					}
					// 旧密码错误与新旧密码一致的异常信息不同
					catch (IllegalArgumentException iae) {
						// 旧密码错误的异常，不能抛给上层
						if (iae.getMessage().contains("旧密码错误") == false) {
							// Any other IllegalArgumentException, including the same-password one,
							// leaves the loop and is only logged by the outer catch.
							throw iae;
						}
					}
				} // for
			} // else
		} // try
		catch (Exception e) {
			// Every failure, a missing file included, ends here as a log line, so construction of
			// the helper continues whatever happened.
			LogUtils.e("数据库加密异常提示：" + e.getMessage());
		}
	}


	/**
	 * 使用改密方式，修改数据库文件的密码。
	 * 原理：用旧密码打开数据库文件，然后{@link SQLiteDatabase#rawExecSQL(String)}
	 * 导出为新密码的数据。
	 * @param dbFile 要修改密码的数据库文件
	 * @param fromPassword 旧密码
	 * @param toPassword 新密码
	 * @return <br/>true-表示修改成功
	 * @throws Exception
	 */
	private static boolean changeDatabaseKey(File dbFile, String fromPassword, String toPassword) throws Exception {
		// Re-keys by copying: the data is exported into a new file that has the new password, and
		// that file then takes the old file's name.
		if (dbFile.exists() == false) {
			throw new FileNotFoundException("数据库文件不存在！");
		}

		// 使用旧密码检测
		SQLiteDatabase db = DatabaseHelper.openDatabase(dbFile.getAbsolutePath(), fromPassword);
		// openDatabase returns null on any open failure, so a wrong password is reported with the
		// message text that encryptDatabase tests for.
		if (db == null) {
			throw new IllegalArgumentException("旧密码错误，无法打开数据库。");
		}

		// Checked after the open succeeds, so this error means the file already opens with the
		// target password.
		if (fromPassword.equals(toPassword)) {
			db.close();
			throw new IllegalArgumentException("新旧密码一致，无需修改密码。");
		}

		LogUtils.e("-----------------------------------------------------------------");
		LogUtils.d("修改数据库密码...Begin！");
		try {
			// The temporary file is placed in the same directory as the database, so the final
			// rename stays within one directory.
			File tmpDbFile = File.createTempFile("temp", ".db", dbFile.getParentFile());

			LogUtils.d("新建数据库：" + tmpDbFile);
			LogUtils.d("设置新密码");

			// 将数据从旧库导出到新库
			db.rawExecSQL(String.format("ATTACH DATABASE '%s' as newdb KEY '%s'", tmpDbFile.getAbsolutePath(), toPassword));
			// The ATTACH above opens the temporary file as a second database, keyed with the new
			// password, under the name newdb.
			LogUtils.d("进行数据迁移...");
			// sqlcipher_export copies the schema and data of the main database into the attached
			// newdb.
			db.rawExecSQL("SELECT sqlcipher_export('newdb')");
			// newdb is detached before the version is read and the old database is closed.
			db.rawExecSQL("DETACH DATABASE newdb");

			// 取到旧库版本
			int oldDbVersion = db.getVersion();

			// The old handle is closed here, before its file is deleted below.
			db.close();

			// 设置新库版本number
			SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(tmpDbFile, toPassword, null);
			LogUtils.d("设置数据库版本为原数据库的版本：" + oldDbVersion);
			newDb.setVersion(oldDbVersion);
			newDb.close();


			// The original file is deleted, then the temporary file is renamed to the original
			// name, so the helper later opens the re-keyed copy at the usual path.
			LogUtils.d("删除旧的数据库" + dbFile.getName() + "，把新数据库" + tmpDbFile.getName() + "重命名为" + dbFile.getName());

			// 销毁原库
			dbFile.delete();

			// 将新的数据库文件改名为原库的文件名字
			tmpDbFile.renameTo(dbFile);

			LogUtils.d("修改数据库密码...Done！");
			LogUtils.e("------------------------------------------------------------------");
			// Reached once every step has run; the results of the delete and the rename are not
			// checked.
			return true;
		} catch (Exception e) {
			throw e;
		}
	}


	/**
	 * 打开数据库（可用来测试指定的密码）
	 * @param dbPath 数据库文件路径
	 * @param password 密码
	 * @return null表示打开失败，否则返回{@link SQLiteDatabase}实例
	 */
	private static SQLiteDatabase openDatabase(String dbPath, String password) {
		try {
			// Any exception from the open, such as a wrong password, is logged with the password
			// masked and turned into a null return.
			return SQLiteDatabase.openDatabase(dbPath, password, null, SQLiteDatabase.OPEN_READWRITE);
		}
		// net.sqlcipher.database.SQLiteException.class
		catch (Exception e) {
			LogUtils.e("密码(***)无法打开数据库。异常信息："  + e.getMessage());
		}
		return null;
	}


	/**
	 * Runs when ORMLite finds a new database; it creates each class in list, and the first
	 * SQLException stops the loop and is only printed.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
						 ConnectionSource connectionSource) {
		try {
			// list comes from init, so an empty config list creates no tables here.
			for (Class<?> cls : list) {
				TableUtils.createTableIfNotExists(connectionSource, cls);
			}
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
						  ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// A failure that still throws out of the switch skips all later steps, and is only
			// printed here. The version is still raised to newVersion.
			updateDatabase(database, connectionSource, oldVersion, newVersion);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The switch starts at the stored version and falls through every later case to 85, applying
	 * each schema step in order. For example, oldVersion 83 creates the User, HHCheckProblemBack
	 * and PPPiciPub tables, runs the 85 column steps, breaks, and then creates RoomPhotoInfo.
	 * oldVersion 86 only creates RoomPhotoInfo, while any version outside 55–86 returns at default
	 * and changes nothing.
	 */
	private void updateDatabase(SQLiteDatabase database,
								ConnectionSource connectionSource, int oldVersion, int newVersion)
			throws SQLException {
		LogUtils.e("data update");

		// Also makes a downgrade a no-op.
		if(newVersion <= oldVersion){
			return;
		}
		switch (oldVersion) {
			case 55:
				// This createTableIfNotExists call, like the others not wrapped in a try, throws
				// out of the method on failure.
				TableUtils.createTableIfNotExists(connectionSource, CheckItemHot.class);
			case 56:
			case 57:
				// All configured tables are created first, so the ConfirmProblemRecord table
				// exists before the records below are written to it.
				try {
					for (Class<?> cls : list) {
						TableUtils.createTableIfNotExists(connectionSource, cls);
					}
				} catch (SQLException exception) {
					exception.printStackTrace();
				}
				// 保存以前的确认轮数的数据
				ConfirmProblemRecordMgr mgr = new ConfirmProblemRecordMgr(context);
				RoomDeliveriesMgr roomDeliveriesMgr = new RoomDeliveriesMgr(context);
				// Deliveries with upload status "1" are copied into confirm records. Each copy
				// keeps the delivery's id, is marked as the owner's record and is flagged for
				// upload.
				List<RoomDeliveries> deliveries = roomDeliveriesMgr.queryListByUploadStatus("1");
				ConfirmProblemRecord confirmProblemRecord;
				for (RoomDeliveries roomDeliveries : deliveries) {
					confirmProblemRecord = mgr.initModel(new ArrayList<>(),
							roomDeliveries.getBatchId(),
							roomDeliveries.getBuildingId(),
							roomDeliveries.getRoomId(),
							roomDeliveries.getUserId(),
							roomDeliveries.getEngineerName(),
							roomDeliveries.getConfirmTime(),
							roomDeliveries.getPathLocal());
					confirmProblemRecord.setId(roomDeliveries.getId());
					confirmProblemRecord.setSignBucket(roomDeliveries.getSignImgBucket());
					confirmProblemRecord.setSignNeedUpload(roomDeliveries.getImageNeedUpload());
					confirmProblemRecord.setSignObjectName(roomDeliveries.getSignImgObjectName());
					confirmProblemRecord.setIsOwner(1);
					confirmProblemRecord.setNeedUpload(true);
					mgr.addOrUpdate(confirmProblemRecord);
				}
			case 58:
			case 59:
			case 60:
			try {
				for (Class<?> cls : list) {
					TableUtils.createTableIfNotExists(connectionSource, cls);
				}
			} catch (SQLException exception) {
				exception.printStackTrace();
			}
			// Each column is added through executeRaw, which only prints a failure. Steps
			// therefore keep running even when a column already exists and SQLite rejects a second
			// ADD COLUMN.
			case 61://增加是否已接收字段
				executeRaw(HHRoomDeliveries.class, "ALTER TABLE `hd_hh_room_deliveries` ADD COLUMN acceptKey " +
						"SMALLINT DEFAULT 0;");
				executeRaw(HHRoomDeliveries.class, "ALTER TABLE `hd_hh_room_deliveries` ADD COLUMN acceptTime " +
						"TEXT DEFAULT '';");
				executeRaw(HHRoomDeliveries.class, "ALTER TABLE `hd_hh_room_deliveries` ADD COLUMN userId " +
						"TEXT DEFAULT '';");
				executeRaw(HHRoomDeliveries.class, "ALTER TABLE `hd_hh_room_deliveries` ADD COLUMN engineerName " +
						"TEXT DEFAULT '';");
				try {
					getDao(HHCheckItemQuestion.class).executeRaw("ALTER TABLE hd_hh_check_problem ADD COLUMN version INTEGER " +
							"DEFAULT 0;");
				} catch (Exception e) {
				}
				TableUtils.createTableIfNotExists(connectionSource, HHBatchRoomCheckItem.class);
			case 62://增加版本号字段
				// The same column was already tried in step 61, so for oldVersion 61 this second
				// ALTER fails and the failure is ignored. Only oldVersion 62 gets the column from
				// this step alone.
				try {
					getDao(HHCheckItemQuestion.class).executeRaw("ALTER TABLE hd_hh_check_problem ADD COLUMN version INTEGER DEFAULT 0;");
				} catch (Exception e) {
				}
			case 63://增加分期验房检查项
				executeRaw(HHConfirmProblemRecord.class,
						"ALTER TABLE `hd_hh_confirmproblemrecord` ADD COLUMN checkItemIds TEXT;");
			case 64:
				// 增加业主确认检查项时间字段
				executeRaw(HHCheckItemQuestion.class, "ALTER TABLE `hd_hh_check_problem` ADD COLUMN checkDate TEXT;");
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN checkDate TEXT;");
			case 65://增加是否是特色检查项字段
				executeRaw(CheckItemQuestionDesc.class,
						"ALTER TABLE `hd_rc_check_item_desc` ADD COLUMN isGreat TEXT;");
				executeRaw(HHCheckItemQuestionDesc.class,
						"ALTER TABLE `hd_hh_check_item_desc` ADD COLUMN isGreat TEXT;");
				executeRaw(PPCheckItemQuestionDesc.class,
						"ALTER TABLE `hd_pp_check_item_desc` ADD COLUMN isGreat TEXT;");
			case 66:// 增加合约同步、确认日期
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN synDate TEXT;");
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN confirmDate TEXT;");
			case 67:// 增加公区和楼层
				TableUtils.createTableIfNotExists(connectionSource, PPPub.class);
				TableUtils.createTableIfNotExists(connectionSource, PPRoomCheckItemConnection.class);
				TableUtils.createTableIfNotExists(connectionSource, PPFloor.class);
				executeRaw(PPBuilding.class, "ALTER TABLE `hd_pp_building` ADD COLUMN projectId TEXT;");
				executeRaw(PPBuilding.class, "ALTER TABLE `hd_pp_building` ADD COLUMN pubId TEXT;");

				executeRaw(PPPici.class, "ALTER TABLE `hd_pp_batch` ADD COLUMN isDownload TEXT;");
				executeRaw(PPPici.class, "ALTER TABLE `hd_pp_batch` ADD COLUMN isNeedUpload TEXT;");

				executeRaw(PPRoom.class, "ALTER TABLE `hd_pp_room` ADD COLUMN pubName TEXT;");
				executeRaw(PPRoom.class, "ALTER TABLE `hd_pp_room` ADD COLUMN pubId TEXT;");

				executeRaw(PPConfirmProblemRecord.class, "ALTER TABLE `hd_pp_confirmproblemrecord` ADD COLUMN unitId TEXT;");
				executeRaw(PPConfirmProblemRecord.class, "ALTER TABLE `hd_pp_confirmproblemrecord` ADD COLUMN positionId TEXT;");

				executeRaw(PPCheckProblemImage.class, "ALTER TABLE `hd_pp_check_problem_img` ADD COLUMN batchId TEXT;");

				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN identifierCode TEXT;");
			case 68://新增合约批次检查项表
				TableUtils.createTableIfNotExists(connectionSource, PPBatchCheckItem.class);
			case 69: //新增合约批次部位信息表
				TableUtils.createTableIfNotExists(connectionSource, PPPiciPosition.class);
			case 70: //新增合约公区部位信息表
				TableUtils.createTableIfNotExists(connectionSource, PPPubPosition.class);
			case 71: //新增合约单元部位信息表
				TableUtils.createTableIfNotExists(connectionSource, PPBatchUnitCheckItem.class);
				executeRaw(PPConfirmProblemRecord.class, "ALTER TABLE `hd_pp_confirmproblemrecord` ADD COLUMN checkItemIds TEXT;");
			case 72: //合约整改记录新增字段
				executeRaw(PPProblemRectifyRecord.class, "ALTER TABLE hd_pp_problemrectifyrecord ADD COLUMN type INTEGER DEFAULT 0;");
				executeRaw(PPProblemRectifyRecord.class, "ALTER TABLE hd_pp_problemrectifyrecord ADD COLUMN rejectDesc INTEGER DEFAULT 0;");
				executeRaw(PPProblemRectifyRecord.class, "ALTER TABLE hd_pp_problemrectifyrecord ADD COLUMN rectifyDesc TEXT;");
				executeRaw(PPProblemRectifyRecord.class, "ALTER TABLE hd_pp_problemrectifyrecord ADD COLUMN batchId TEXT;");
				executeRaw(PPProblemRectifyRecord.class, "ALTER TABLE hd_pp_problemrectifyrecord ADD COLUMN isNeedUpload SMALLINT DEFAULT 0;");
			case 73: //新增交付常用问题表
				TableUtils.createTableIfNotExists(connectionSource, HHCheckItemHot.class);
			case 74://返修新增返修图片
				executeRaw(HHProblemReturnRecord.class, "ALTER TABLE hd_hh_problemreturnrecord ADD COLUMN images TEXT;");
			case 75://常用清单加入特色判断
				// Repeats the isGreat columns of step 65, so upgrades from 65–74 see these ALTERs
				// fail, and the failure is only printed.
				try {
					getDao(CheckItemQuestionDesc.class).executeRaw("ALTER TABLE hd_rc_check_item_desc ADD COLUMN isGreat TEXT;");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					getDao(HHCheckItemQuestionDesc.class).executeRaw("ALTER TABLE hd_hh_check_item_desc ADD COLUMN isGreat TEXT;");
				} catch (Exception e) {
					e.printStackTrace();
				}
			case 76://添加户室字段是否被删除
				try {
					getDao(RoomDeliveries.class).executeRaw("ALTER TABLE roomdeliveries ADD COLUMN isDeleteAdd SMALLINT DEFAULT 1;");
				} catch (Exception e) {
					e.printStackTrace();
				}
			case 77:
				TableUtils.createTableIfNotExists(connectionSource, BatchUpdate.class);
				TableUtils.createTableIfNotExists(connectionSource, HHBatchUpdate.class);
			case 78:
				try {
					getDao(HHRoomDeliveries.class).executeRaw("ALTER TABLE hd_hh_room_deliveries ADD COLUMN isDeleteAdd SMALLINT DEFAULT 1;");
				} catch (Exception e) {
					e.printStackTrace();
				}
			case 79://添加专业工种存储字段
				executeRaw(HHCheckItemQuestionDesc.class, "ALTER TABLE hd_hh_check_item_desc ADD COLUMN professionId TEXT;");
				executeRaw(HHCheckItemQuestionDesc.class, "ALTER TABLE hd_hh_check_item_desc ADD COLUMN professionName TEXT;");
				executeRaw(HHCheckItemQuestion.class, "ALTER TABLE hd_hh_check_problem ADD COLUMN professionId TEXT;");
				executeRaw(HHCheckItemQuestion.class, "ALTER TABLE hd_hh_check_problem ADD COLUMN professionName TEXT;");
			case 80://增加版本字段
				try {
					getDao(PPCheckItemQuestion.class).executeRaw("ALTER TABLE hd_pp_check_problem ADD COLUMN version INTEGER DEFAULT 0;");
				} catch (Exception e) {
				}
			case 81://交付确认记录新增选中检查项的名称字段和未选中检查项的名称字段
				executeRaw(HHConfirmProblemRecord.class, "ALTER TABLE `hd_hh_confirmproblemrecord` ADD COLUMN checkItemNames TEXT;");
				executeRaw(HHConfirmProblemRecord.class, "ALTER TABLE `hd_hh_confirmproblemrecord` ADD COLUMN noCheckItemNames TEXT;");
				executeRaw(PPConfirmProblemRecord.class, "ALTER TABLE `hd_pp_confirmproblemrecord` ADD COLUMN checkItemNames TEXT;");
				executeRaw(PPConfirmProblemRecord.class, "ALTER TABLE `hd_pp_confirmproblemrecord` ADD COLUMN noCheckItemNames TEXT;");
			case 82://返修记录分别添加类型字段
				executeRaw(HHProblemReturnRecord.class, "ALTER TABLE hd_hh_problemreturnrecord ADD COLUMN type INTEGER DEFAULT 1;");
				executeRaw(PPProblemReturnRecord.class, "ALTER TABLE hd_pp_problemreturnrecord ADD COLUMN type INTEGER DEFAULT 1;");
			case 83://增加用户表
				TableUtils.createTableIfNotExists(connectionSource, User.class);
			case 84://创建问题回退记录表
				TableUtils.createTableIfNotExists(connectionSource, HHCheckProblemBack.class);
			case 85://维护公区编号与公区批次关系，更新合约问题公共属性
				TableUtils.createTableIfNotExists(connectionSource, PPPiciPub.class);
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN pubId TEXT;");
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN pubName TEXT;");
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN professionId TEXT;");
				executeRaw(PPCheckItemQuestion.class, "ALTER TABLE `hd_pp_check_problem` ADD COLUMN professionName TEXT;");
				executeRaw(PPCheckItemQuestionDesc.class, "ALTER TABLE hd_pp_check_item_desc ADD COLUMN professionId TEXT;");
				executeRaw(PPCheckItemQuestionDesc.class, "ALTER TABLE hd_pp_check_item_desc ADD COLUMN professionName TEXT;");
				//更新
				executeRaw(PPCheckItemQuestion.class, "UPDATE hd_pp_check_problem SET pubId = (SELECT pubId FROM hd_pp_building WHERE id = buildingId), pubName = (SELECT hd_pp_pub.name FROM hd_pp_building, hd_pp_pub WHERE hd_pp_building.id = buildingId AND hd_pp_building.pubId = hd_pp_pub.id) WHERE pubId IS NULL;");
				executeRaw(PPCheckItemQuestion.class, "UPDATE hd_pp_check_problem SET professionId = positionId WHERE professionId IS NULL;");
				executeRaw(PPCheckItemQuestion.class, "UPDATE hd_pp_check_problem SET professionName = (SELECT positionName FROM hd_pp_position WHERE id = positionId) WHERE professionName IS NULL;");
				// Only paths that reach this break, or the break of case 86, go on to create the
				// RoomPhotoInfo table.
				break;
			case 86:
				break;
			// The default case returns before RoomPhotoInfo is created, so versions with no case
			// of their own get no migration at all.
			default:
				return;
		}
		//添加户室照片信息表
		TableUtils.createTableIfNotExists(connectionSource, RoomPhotoInfo.class);
	}
	/**
	 * Runs SQL through the entity's DAO and only prints any exception, so one failed ALTER does
	 * not stop the upgrade chain. args are passed on to ORMLite's executeRaw as the statement's
	 * arguments.
	 */
	private void executeRaw(Class cls, String format, String... args) {
		try {
			getDao(cls).executeRaw(format, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Drops and recreates every configured table except the user-data tables listed below, leaving
	 * those tables empty; the user-data tables keep their rows.
	 */
	public void cleanDatas() {
		List<Class<?>> tempList = new ArrayList<Class<?>>();
		tempList.addAll(list);
		// 用户数据表不清除
		tempList.remove(RoomDeliveries.class);
		tempList.remove(CheckItemQuestion.class);
		tempList.remove(CheckProblemImage.class);
		tempList.remove(SignImage.class);
		tempList.remove(ConfirmProblemRecord.class);
		tempList.remove(HHRoomDeliveries.class);
		tempList.remove(HHCheckItemQuestion.class);
		tempList.remove(HHCheckProblemImage.class);
		tempList.remove(HHProblemReturnRecord.class);
		tempList.remove(HHConfirmProblemRecord.class);
		tempList.remove(PPRoomDeliveries.class);
		tempList.remove(PPCheckItemQuestion.class);
		tempList.remove(PPCheckProblemImage.class);
		tempList.remove(PPProblemReturnRecord.class);
		tempList.remove(PPConfirmProblemRecord.class);

		// The drop ignores errors, and its exceptions are printed separately from the create's, so
		// a missing table is still created.
		for (Class<?> cls : tempList) {
			try {
				TableUtils.dropTable(connectionSource, cls, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				TableUtils.createTableIfNotExists(connectionSource, cls);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for any class missing from the configured list, and for every class before
	 * getHelper has set the list, instead of creating a DAO for it.
	 */
	public <T> Dao<T, Long> getClassDao(Class cls) throws SQLException {
		if (list != null && list.contains(cls)) {
			return getDao(cls);
		} else {
			return null;
		}
	}

	/**
	 * Works through the shared dataHelper rather than this instance, and always passes KEY as the
	 * password.
	 */
	public SQLiteDatabase getDatabase(boolean isReadable) {
		if (true == isReadable)
			return dataHelper.getReadableDatabase(KEY);
		else
			return dataHelper.getWritableDatabase(KEY);
	}

	/**
	 * Deletes all rows of the table and returns the count ORMLite reports, or 0 when the call
	 * throws.
	 */
	public int clearTable(Class<?> cls) {
		int n = 0;
		try {
			n = TableUtils.clearTable(connectionSource, cls);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return n;
	}

}
