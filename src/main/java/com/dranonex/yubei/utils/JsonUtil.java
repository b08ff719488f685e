/*
 * Holds one fixed JSON document in a public static String and nothing else. The class has no
 * methods, and because the field is not final any code can replace the text at runtime. The
 * document is a paged list of top-level comments on works_id 21, and each comment nests its
 * replies in a soncom array.
 */
package com.dranonex.yubei.utils;

/**
 * The Java escapes in the field matter: \n only adds line breaks, which JSON treats as whitespace,
 * and \\/ in the avatar values yields \/ in the text, which a JSON parser reads back as a plain
 * slash.
 */
public class JsonUtil {

    /**
     * The root has code 1 and list. In list, total 3, per_page 20 and last_page 1 are numbers but
     * current_page is the string "1", so a model class must accept a string there. list.data holds
     * six entries, and the last three repeat ids 102, 94 and 88 in the same order. A top-level
     * entry has review_id 0 plus avatar, nickname, soncom and a relative dates label. Each soncom
     * reply's review_id is its parent's id, for example 103, 105 and 106 under 102, and a reply
     * carries sonname and soncontent instead of avatar and nickname.
     */
    public static String jsonStr = "{\n" +
            "    \"code\": 1,\n" +
            "    \"list\": {\n" +
            "        \"total\": 3,\n" +
            "        \"per_page\": 20,\n" +
            "        \"current_page\": \"1\",\n" +
            "        \"last_page\": 1,\n" +
            "        \"data\": [\n" +
            "            {\n" +
            "                \"id\": 102,\n" +
            "                \"is_works\": 2,\n" +
            "                \"works_id\": 21,\n" +
            "                \"addtime\": \"2019-04-11 14:36:39\",\n" +
            "                \"uid\": 42,\n" +
            "                \"content\": \"哈哈哈啦啦啦\",\n" +
            "                \"review_id\": 0,\n" +
            "                \"is_show\": 1,\n" +
            "                \"avatar\": \"https:\\/\\/avatar.example\\/a1\\/132\",\n" +
            "                \"nickname\": \"用户甲\",\n" +
            "                \"soncom\": [\n" +
            "                    {\n" +
            "                        \"id\": 103,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 14:36:49\",\n" +
            "                        \"uid\": 42,\n" +
            "                        \"content\": \"呀呀呀呀\",\n" +
            "                        \"review_id\": 102,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户甲\",\n" +
            "                        \"soncontent\": \"呀呀呀呀\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 105,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 16:35:20\",\n" +
            "                        \"uid\": 44,\n" +
            "                        \"content\": \"你好\",\n" +
            "                        \"review_id\": 102,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"\",\n" +
            "                        \"soncontent\": \"你好\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 106,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 16:36:58\",\n" +
            "                        \"uid\": 39,\n" +
            "                        \"content\": \"你好\",\n" +
            "                        \"review_id\": 102,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户丁\",\n" +
            "                        \"soncontent\": \"你好\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"dates\": \"24天前\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 94,\n" +
            "                \"is_works\": 2,\n" +
            "                \"works_id\": 21,\n" +
            "                \"addtime\": \"2019-04-10 16:14:59\",\n" +
            "                \"uid\": 39,\n" +
            "                \"content\": \"渣渣\",\n" +
            "                \"review_id\": 0,\n" +
            "                \"is_show\": 1,\n" +
            "                \"avatar\": \"https:\\/\\/avatar.example\\/a2\\/132\",\n" +
            "                \"nickname\": \"用户乙\",\n" +
            "                \"soncom\": [\n" +
            "                    {\n" +
            "                        \"id\": 99,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 11:28:52\",\n" +
            "                        \"uid\": 42,\n" +
            "                        \"content\": \"呀呀呀\",\n" +
            "                        \"review_id\": 94,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户甲\",\n" +
            "                        \"soncontent\": \"呀呀呀\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"dates\": \"25天前\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 88,\n" +
            "                \"is_works\": 2,\n" +
            "                \"works_id\": 21,\n" +
            "                \"addtime\": \"2019-04-10 13:43:28\",\n" +
            "                \"uid\": 34,\n" +
            "                \"content\": \"这么好啊\",\n" +
            "                \"review_id\": 0,\n" +
            "                \"is_show\": 1,\n" +
            "                \"avatar\": \"https:\\/\\/avatar.example\\/a3\\/132\",\n" +
            "                \"nickname\": \"user_c\",\n" +
            "                \"soncom\": [\n" +
            "                    {\n" +
            "                        \"id\": 89,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-10 13:43:36\",\n" +
            "                        \"uid\": 34,\n" +
            "                        \"content\": \"哈哈\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"user_c\",\n" +
            "                        \"soncontent\": \"哈哈\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 100,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 11:36:30\",\n" +
            "                        \"uid\": 42,\n" +
            "                        \"content\": \"啦啦啦\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户甲\",\n" +
            "                        \"soncontent\": \"啦啦啦\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 101,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 11:52:08\",\n" +
            "                        \"uid\": 43,\n" +
            "                        \"content\": \"测试回答是否是本人\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"user_e\",\n" +
            "                        \"soncontent\": \"测试回答是否是本人\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 107,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-12 10:44:33\",\n" +
            "                        \"uid\": 50,\n" +
            "                        \"content\": \"是的\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"user_f\",\n" +
            "                        \"soncontent\": \"是的\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 110,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-13 14:21:16\",\n" +
            "                        \"uid\": 39,\n" +
            "                        \"content\": \"sss\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户丁\",\n" +
            "                        \"soncontent\": \"sss\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"dates\": \"25天前\"\n" +
            "            },{\n" +
            "                \"id\": 102,\n" +
            "                \"is_works\": 2,\n" +
            "                \"works_id\": 21,\n" +
            "                \"addtime\": \"2019-04-11 14:36:39\",\n" +
            "                \"uid\": 42,\n" +
            "                \"content\": \"哈哈哈啦啦啦\",\n" +
            "                \"review_id\": 0,\n" +
            "                \"is_show\": 1,\n" +
            "                \"avatar\": \"https:\\/\\/avatar.example\\/a1\\/132\",\n" +
            "                \"nickname\": \"用户甲\",\n" +
            "                \"soncom\": [\n" +
            "                    {\n" +
            "                        \"id\": 103,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 14:36:49\",\n" +
            "                        \"uid\": 42,\n" +
            "                        \"content\": \"呀呀呀呀\",\n" +
            "                        \"review_id\": 102,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户甲\",\n" +
            "                        \"soncontent\": \"呀呀呀呀\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 105,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 16:35:20\",\n" +
            "                        \"uid\": 44,\n" +
            "                        \"content\": \"你好\",\n" +
            "                        \"review_id\": 102,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"\",\n" +
            "                        \"soncontent\": \"你好\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 106,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 16:36:58\",\n" +
            "                        \"uid\": 39,\n" +
            "                        \"content\": \"你好\",\n" +
            "                        \"review_id\": 102,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户丁\",\n" +
            "                        \"soncontent\": \"你好\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"dates\": \"24天前\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 94,\n" +
            "                \"is_works\": 2,\n" +
            "                \"works_id\": 21,\n" +
            "                \"addtime\": \"2019-04-10 16:14:59\",\n" +
            "                \"uid\": 39,\n" +
            "                \"content\": \"渣渣\",\n" +
            "                \"review_id\": 0,\n" +
            "                \"is_show\": 1,\n" +
            "                \"avatar\": \"https:\\/\\/avatar.example\\/a2\\/132\",\n" +
            "                \"nickname\": \"用户乙\",\n" +
            "                \"soncom\": [\n" +
            "                    {\n" +
            "                        \"id\": 99,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 11:28:52\",\n" +
            "                        \"uid\": 42,\n" +
            "                        \"content\": \"呀呀呀\",\n" +
            "                        \"review_id\": 94,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户甲\",\n" +
            "                        \"soncontent\": \"呀呀呀\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"dates\": \"25天前\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 88,\n" +
            "                \"is_works\": 2,\n" +
            "                \"works_id\": 21,\n" +
            "                \"addtime\": \"2019-04-10 13:43:28\",\n" +
            "                \"uid\": 34,\n" +
            "                \"content\": \"这么好啊\",\n" +
            "                \"review_id\": 0,\n" +
            "                \"is_show\": 1,\n" +
            "                \"avatar\": \"https:\\/\\/avatar.example\\/a3\\/132\",\n" +
            "                \"nickname\": \"user_c\",\n" +
            "                \"soncom\": [\n" +
            "                    {\n" +
            "                        \"id\": 89,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-10 13:43:36\",\n" +
            "                        \"uid\": 34,\n" +
            "                        \"content\": \"哈哈\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"user_c\",\n" +
            "                        \"soncontent\": \"哈哈\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 100,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 11:36:30\",\n" +
            "                        \"uid\": 42,\n" +
            "                        \"content\": \"啦啦啦\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户甲\",\n" +
            "                        \"soncontent\": \"啦啦啦\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 101,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-11 11:52:08\",\n" +
            "                        \"uid\": 43,\n" +
            "                        \"content\": \"测试回答是否是本人\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"user_e\",\n" +
            "                        \"soncontent\": \"测试回答是否是本人\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 107,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-12 10:44:33\",\n" +
            "                        \"uid\": 50,\n" +
            "                        \"content\": \"是的\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"user_f\",\n" +
            "                        \"soncontent\": \"是的\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": 110,\n" +
            "                        \"is_works\": 2,\n" +
            "                        \"works_id\": 21,\n" +
            "                        \"addtime\": \"2019-04-13 14:21:16\",\n" +
            "                        \"uid\": 39,\n" +
            "                        \"content\": \"sss\",\n" +
            "                        \"review_id\": 88,\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"sonname\": \"用户丁\",\n" +
            "                        \"soncontent\": \"sss\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"dates\": \"25天前\"\n" +
            "            }\n" +
            "\n" +
            "        ]\n" +
            "    }\n" +
            "}";
}
