/*
 * Groups string keys and integer codes as public static final constants. Because they are
 * compile-time constants, Java inlines them into the classes that use them, so changing a value
 * means recompiling those classes too.
 */
package com.torbedor.iReader.idea;

public class IdeaKeys {

    /**
     * The string keys mix snake_case, camelCase and lowercase forms. Each must match its string
     * exactly; the forms can't be swapped for one another.
     */
    public static final String keyCode = "code";
    public static final String keyMsg = "msg";
    public static final String keyBody = "body";
    public static final String keyAccessType = "access_type";
    public static final String keyChapterCounts = "chapter_counts";
    public static final String keyData = "data";
    public static final String keyUser = "user";
    public static final String keyNickName = "nick_name";
    public static final String keyAvatar = "avatar";
    public static final String keyFloor = "floor";
    public static final String keyLikeNum = "like_num";
    public static final String keyLiked = "liked";
    public static final String keyIsAuthor = "is_author";
    public static final String keyAvatarFrame = "avatarFrame";
    public static final String keyIcon = "icon";
    public static final String keyScale = "scale";
    public static final String keyUserInfo = "user_info";
    public static final String keyIsVip = "is_vip";
    public static final String keyLevel = "level";
    public static final String keyQueryType = "queryType";
    /**
     * queryType codes: A is 1 and B is 2.
     */
    public static final int queryTypeA = 1;
    public static final int queryTypeB = 2;
    public static final String keyBookId = "bookId";
    public static final String keyStartChapterId = "startChapterId";
    public static final String keyStep = "step";
    public static final String keyUsr = "usr";
    public static final String keyFetchData = "fetchData";
    /**
     * fetchTypeA is 1 and fetchTypeB is 0, the reverse of the A/B order used by the queryType and
     * type codes.
     */
    public static final int fetchTypeA = 1;
    public static final int fetchTypeB = 0;
    public static final String keyChapterId = "chapterId";
    public static final String keyValue = "value";
    public static final String keyPage = "page";
    public static final String keySize = "size";
    public static final String keyUuids = "uuids";
    /**
     * Success is 0. statusError is a separate negative code.
     */
    public static final int statusOk = 0;
    public static final int statusError = -9999;
    public static final int typeA = 1;
    public static final int typeB = 2;
    public static final String keyRemark = "remark";
    public static final String keyPositionStart = "positionstart";
    public static final String keyPositionEnd = "positionend";
    public static final String keySummary = "summary";
    public static final String keyChapterName = "chaptername";
    /**
     * keyUniqueCheck and keyUniqCheck hold different strings, so they produce different keys.
     */
    public static final String keyUniqueCheck = "uniquecheck";
    public static final String keyUniqCheck = "uniq_check";
    public static final String keyMarkTime = "marktime";
    /**
     * Holds the same string as keyChapterId, so both constants produce the same key.
     */
    public static final String keyChapterIdAlt = "chapterId";
    public static final String keyNotesType = "notesType";
    public static final String keyTopicId = "topic_id";
    public static final String keyContent = "content";
    public static final String keyCircleId = "circle_id";
    public static final String keyCdn = "cdn";
}
