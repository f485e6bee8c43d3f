package jsonpath;

import java.util.List;

import path.EvalContext;
import path.PathRef;

/**
 * 函数调用执行器接口。
 */
public interface PathFunction {

    /**
     * 执行函数调用。
     *
     * @param name    函数名称
     * @param ref     路径引用对象
     * @param root    求值对象
     * @param context 求值上下文
     * @param args    函数参数列表
     * @return 求值结果
     */
    Object invoke(String name, PathRef ref, Object root, EvalContext context, List<QuerySource> args);
}
